/*
 * Converts a String-to-String map to JSON text and back through one shared Gson instance. Empty or
 * malformed text reads back as a new empty HashMap instead of an exception.
 */
package com.oblera.domain.messaging.database.typeconverter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.oblera.domain.messaging.utils.MessagingExtensionsKt;
import com.oblera.domain.messaging.utils.MessagingGsonAdapterFactory;
import com.oblera.domain.messaging.utils.ObjectsUtilsKt;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Converter to transform a Map<String, String> to a String and vice versa.
 */
@SuppressWarnings("unused")
public class MapTypeConverter {

    /**
     * A single static Gson carrying the adapters from MessagingGsonAdapterFactory; Gson is
     * thread-safe, so all calls share it.
     */
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapterFactory(MessagingGsonAdapterFactory.create())
            .create();

    public static Map<String, String> mapFromString(String value) {
        if (MessagingExtensionsKt.isNotEmpty(value)) {
            // The TypeToken subclass keeps both generic parameters at runtime, so Gson knows the
            // keys and values are strings.
            final Type mapType = new TypeToken<Map<String, String>>() {
            }.getType();
            try {
                return GSON.fromJson(value, mapType);
            } catch (JsonSyntaxException ignored) {
                // malformed JSON falls back to an empty map
            }
        }
        // Shared fallback for empty input and for JsonSyntaxException, returning a fresh mutable
        // map each time.
        return new HashMap<>();
    }

    public static String stringFromMap(Map<String, String> value) {
      return ObjectsUtilsKt.orNull(value, GSON::toJson);
    }
}
