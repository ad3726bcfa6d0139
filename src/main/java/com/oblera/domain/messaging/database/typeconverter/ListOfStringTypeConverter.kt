/*
 * Converts lists of strings to JSON and back with a file-level Gson; null, empty and syntactically
 * invalid input all read back as an empty list.
 */
package com.oblera.domain.messaging.database.typeconverter

import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.oblera.domain.messaging.utils.MessagingGsonAdapterFactory
import timber.log.Timber
import java.lang.reflect.Type

private val GSON = GsonBuilder()
        .registerTypeAdapterFactory(MessagingGsonAdapterFactory.create())
        .create()

class ListOfStringTypeConverter {
    fun listFromString(value: String?): List<String> {
        when (value) {
            null -> return emptyList()
            else -> if (value.isNotEmpty()) {
                val type: Type = object : TypeToken<List<String>>() {}.type
                try {
                    return GSON.fromJson<List<String>>(value, type)
                } catch (exception: JsonSyntaxException) {
                    Timber.e(exception, "JsonSyntaxException with: $value")
                }
            }
        }
        return emptyList()
    }

    fun stringFromList(list: List<String>?): String {
        return list?.let {
            // A null list is written as "[]", which listFromString reads back as an empty list, so
            // null and empty lists round-trip the same way.
            GSON.toJson(it)
        } ?: "[]"
    }
}
