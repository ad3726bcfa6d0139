/*
 * Writes MessageTemplate lists and single templates as JSON with a Gson built from the messaging
 * adapter factory, and parses lists back. Null input and JSON syntax errors produce an empty list,
 * logged in the syntax case.
 */
package com.oblera.domain.messaging.database.typeconverter

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.oblera.domain.messaging.model.MessageTemplate
import com.oblera.domain.messaging.utils.MessagingGsonAdapterFactory
import timber.log.Timber
import java.lang.reflect.Type

private val GSON = GsonBuilder()
        .registerTypeAdapterFactory(MessagingGsonAdapterFactory.create())
        .create()

class MessageTemplateListConverter private constructor(private val gson: Gson) {

    constructor() : this(GSON)

    fun listFromString(value: String?): List<MessageTemplate> {
        when (value) {
            null -> return emptyList()
            else -> {
                // The TypeToken subclass keeps the element type at runtime, so Gson builds
                // MessageTemplate objects rather than generic maps.
                val type: Type = object : TypeToken<List<MessageTemplate>>() {}.type
                return try {
                    gson.fromJson<List<MessageTemplate>>(value, type)
                            ?: emptyList()
                } catch (exception: JsonSyntaxException) {
                    Timber.e(exception, "listFromString: JsonSyntaxException %s", value)
                    emptyList()
                }
            }
        }
    }

    fun stringFromList(list: List<MessageTemplate>?): String? {
        return list?.let { gson.toJson(it) }
    }

    // Writes one JSON object, not an array; passing it to listFromString would take the
    // syntax-error branch and yield an empty list.
    fun stringFromObject(template: MessageTemplate?): String? {
        return template?.let { gson.toJson(it) }
    }
}
