/*
 * Converts lists of IntegrationContext to and from JSON, and writes single contexts as JSON, using
 * a Gson built with the messaging adapter factory. Null input and JSON syntax errors give an empty
 * list, logged in the syntax case, instead of an exception.
 */
package com.oblera.domain.messaging.database.typeconverter

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.oblera.domain.messaging.model.IntegrationContext
import com.oblera.domain.messaging.utils.MessagingGsonAdapterFactory
import timber.log.Timber
import java.lang.reflect.Type

/**
 * Shared by every converter created through the public no-argument constructor.
 */
private val GSON = GsonBuilder()
        .registerTypeAdapterFactory(MessagingGsonAdapterFactory.create())
        .create()

class IntegrationContextListConverter private constructor(private val gson: Gson) {

    constructor() : this(GSON)

    fun listFromString(value: String?): List<IntegrationContext> {
        when (value) {
            null -> return emptyList()
            else -> {
                val type: Type = object : TypeToken<List<IntegrationContext>>() {}.type
                return try {
                    // Gson returns null for the JSON literal null, so an input of "null" also ends
                    // up as an empty list.
                    gson.fromJson<List<IntegrationContext>>(value, type)
                            ?: emptyList()
                } catch (exception: JsonSyntaxException) {
                    Timber.e(exception, "listFromString: JsonSyntaxException %s", value)
                    emptyList()
                }
            }
        }
    }

    fun stringFromList(list: List<IntegrationContext>?): String? {
        return list?.let { gson.toJson(it) }
    }

    fun stringFromObject(context: IntegrationContext?): String? {
        return context?.let { gson.toJson(it) }
    }
}
