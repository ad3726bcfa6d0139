package com.oblera.domain.messaging.utils

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.oblera.domain.messaging.model.IntegrationAction

/** Gives Gson the type adapters of the messaging AutoValue models. */
abstract class MessagingGsonAdapterFactory : TypeAdapterFactory {

    companion object {
        @JvmStatic
        fun create(): TypeAdapterFactory = object : MessagingGsonAdapterFactory() {
            @Suppress("UNCHECKED_CAST")
            override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? =
                    if (IntegrationAction::class.java.isAssignableFrom(type.rawType))
                        IntegrationAction.typeAdapter(gson) as TypeAdapter<T>
                    else null
        }
    }
}
