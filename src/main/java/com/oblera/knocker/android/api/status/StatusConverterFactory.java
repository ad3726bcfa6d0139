/*
 * Serializes an EventStatusPayload into a small JSON request body by hand: the site name and
 * status name are escaped and then formatted into a fixed template.
 */
package com.oblera.knocker.android.api.status;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class StatusConverterFactory extends Converter.Factory {
    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // Returns the payload converter for every body, whatever the requested type or
        // annotations.
        return new StatusRequestConverter();
    }

    public static StatusConverterFactory create() {
        return new StatusConverterFactory();
    }

    private StatusConverterFactory() {
    }

    private static class StatusRequestConverter implements Converter<EventStatusPayload, RequestBody> {
        private final static MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");

        // Escapes backslashes and quotes so values can't break out of a JSON string
        private static String escape(String value) {
            return value == null ? null : value.replace("\\", "\\\\").replace("\"", "\\\"");
        }

        private String getStatusBody(EventStatusPayload payload) {
            // A null value is formatted as the text null inside the quotes; e.g. site a"b with
            // status name S gives {"site":"a\"b","status":"S"}.
            return String.format("{\"site\":\"%s\",\"status\":\"%s\"}", escape(payload.getSiteName()), escape(payload.getStatus().getName()));
        }

        @Override
        public RequestBody convert(EventStatusPayload value) throws IOException {
            return RequestBody.create(MEDIA_TYPE, getStatusBody(value).getBytes());
        }
    }
}
