/*
 * Holds a predefined message template with optional tracking key-value data.
 */
package com.oblera.domain.messaging.repositories.model.api

class MessageTemplateApiResult(
        val id: String,
        val text: String,
        val type: String,
        val trackingData: Map<String, String>?)
