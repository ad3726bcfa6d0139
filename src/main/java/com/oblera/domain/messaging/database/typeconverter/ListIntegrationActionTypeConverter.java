/*
 * Converts a list of IntegrationAction values to JSON text and back, so the list can be held as
 * one string. One shared Gson instance does both directions. Empty or malformed text reads back as
 * a new empty list instead of throwing.
 */
package com.oblera.domain.messaging.database.typeconverter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.oblera.domain.messaging.model.IntegrationAction;
import com.oblera.domain.messaging.utils.MessagingExtensionsKt;
import com.oblera.domain.messaging.utils.MessagingGsonAdapterFactory;
import com.oblera.domain.messaging.utils.ObjectsUtilsKt;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Converter to transform a List<IntegrationAction> to a String and vice versa.
 */
@SuppressWarnings("unused")
public class ListIntegrationActionTypeConverter {

    /**
     * Registers the adapters from MessagingGsonAdapterFactory. Gson instances are thread-safe, so
     * this one static instance serves every call.
     */
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapterFactory(MessagingGsonAdapterFactory.create())
            .create();

    public static List<IntegrationAction> listFromString(String value) {
        if (MessagingExtensionsKt.isNotEmpty(value)) {
            // The anonymous TypeToken subclass keeps the generic element type that erasure would
            // drop, so Gson builds IntegrationAction elements rather than generic maps.
            final Type listType = new TypeToken<List<IntegrationAction>>() {
            }.getType();
            try {
                return GSON.fromJson(value, listType);
            } catch (JsonSyntaxException ignored) {
                // malformed JSON falls back to an empty list
            }
        }
        // Reached for empty text and after a JsonSyntaxException. Each call hands back its own
        // fresh mutable ArrayList.
        return new ArrayList<>();
    }

    public static String stringFromList(List<IntegrationAction> list) {
        // Serialisation is delegated to ObjectsUtilsKt.orNull, with GSON::toJson as the mapping
        // applied to the list.
        return ObjectsUtilsKt.orNull(list, GSON::toJson);
    }
}
