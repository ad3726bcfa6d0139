/*
 * Concrete IntegrationAction class that also carries a Gson TypeAdapter. The adapter writes an
 * action as a JSON object with the keys label, hRef and integrationName. On reading it fills the
 * same three values, skips unknown keys and explicit nulls, then passes them to the constructor,
 * which enforces the non-null integrationName.
 */
package com.oblera.domain.messaging.model;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class AutoValue_IntegrationAction extends $AutoValue_IntegrationAction {

    AutoValue_IntegrationAction(
            String label,
            String hRef,
            String integrationName) {
        super(label, hRef, integrationName);
    }

    public static final class GsonTypeAdapter extends TypeAdapter<IntegrationAction> {
        /**
         * Obtained from the Gson instance given to the constructor, so string handling follows
         * that instance's configuration.
         */
        private final TypeAdapter<String> string_adapter;

        public GsonTypeAdapter(Gson gson) {
            this.string_adapter = gson.getAdapter(String.class);
        }

        @Override
        public void write(JsonWriter jsonWriter, IntegrationAction object) throws IOException {
            // A null action is written as JSON null, which read() turns back into a null element.
            if (object == null) {
                jsonWriter.nullValue();
                return;
            }
            // All three keys are always emitted in a fixed order. A null label or hRef is passed
            // to the string adapter as null.
            jsonWriter.beginObject();
            jsonWriter.name("label");
            string_adapter.write(jsonWriter, object.label());
            jsonWriter.name("hRef");
            string_adapter.write(jsonWriter, object.hRef());
            jsonWriter.name("integrationName");
            string_adapter.write(jsonWriter, object.integrationName());
            jsonWriter.endObject();
        }

        @Override
        @SuppressWarnings("unchecked")
        public IntegrationAction read(JsonReader jsonReader) throws IOException {
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return null;
            }
            jsonReader.beginObject();
            String label = null;
            String hRef = null;
            String integrationName = null;
            while (jsonReader.hasNext()) {
                String name = jsonReader.nextName();
                // Keys whose value is JSON null are consumed and skipped, so the matching local
                // keeps its null start value.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.nextNull();
                    continue;
                }
                switch (name) {
                    case "label":
                        label = string_adapter.read(jsonReader);
                        break;

                    case "hRef":
                        hRef = string_adapter.read(jsonReader);
                        break;

                    case "integrationName":
                        integrationName = string_adapter.read(jsonReader);
                        break;

                    default:
                        // Unknown keys have their whole value skipped, whatever its nesting, so
                        // extra fields do not break reading.
                        jsonReader.skipValue();
                        break;
                }
            }
            jsonReader.endObject();
            // If integrationName was absent or null in the JSON, the super constructor throws
            // NullPointerException here.
            return new AutoValue_IntegrationAction(label, hRef, integrationName);
        }
    }
}
