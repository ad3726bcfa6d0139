/*
 * Normalises a template type: "message-template" passes through unchanged and any other value
 * becomes "other", using exact, case-sensitive matching.
 */
package com.oblera.domain.messaging.repositories.mapper

class MessageTemplateTypeApiMapper {

    fun execute(messageTemplateTypeApiResult: String): String {
        return when (messageTemplateTypeApiResult) {
            "message-template" ->
                "message-template"
            else ->
                "other"
        }
    }

}
