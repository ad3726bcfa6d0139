/*
 * Serializes a SubscriptionPayload into a JSON request body by hand: the user id sits at the top
 * level, and a single subscription_data entry holds identifier, channel and, when present,
 * sub_channel and application. Each value is escaped for backslashes and quotes before it is
 * inserted.
 */
package com.oblera.knocker.android.api.subscribe;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class SubscriptionPayloadConverterFactory extends Converter.Factory {
    public static SubscriptionPayloadConverterFactory create() {
        return new SubscriptionPayloadConverterFactory();
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // The same converter is returned whatever the requested type.
        return new StatusRequestConverter();
    }

    private SubscriptionPayloadConverterFactory() {
    }

    private static class StatusRequestConverter implements Converter<SubscriptionPayload, RequestBody> {
        private final static MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");

        // Escapes backslashes and quotes so values can't break out of a JSON string
        private static String escape(String value) {
            return value == null ? null : value.replace("\\", "\\\\").replace("\"", "\\\"");
        }

        private String getStatusBody(SubscriptionPayload payload) {
            StringBuilder builder = new StringBuilder("{");
            builder.append("\"user_id\":\"");
            // A null user id, identifier or channel is written as the text null inside quotes,
            // because StringBuilder appends a null String as null.
            builder.append(escape(payload.getUserId()));
            builder.append("\"");
            builder.append(",");
            builder.append("\"subscription_data\":[{");
            builder.append("\"identifier\":\"");
            builder.append(escape(payload.getIdentifier()));
            builder.append("\"");
            builder.append(",");
            builder.append("\"channel\":\"");
            builder.append(escape(payload.getChannel()));
            builder.append("\"");
            // Optional fields are written only when they are non-null, and each one is preceded by
            // its own comma so the JSON stays valid.
            if (payload.getSubChannel() != null) {
                builder.append(",");
                builder.append("\"sub_channel\":\"");
                builder.append(escape(payload.getSubChannel()));
                builder.append("\"");
            }
            if (payload.getApplication() != null) {
                builder.append(",");
                builder.append("\"application\":\"");
                builder.append(escape(payload.getApplication()));
                builder.append("\"");
            }
            // Example: user u1, identifier t, channel mobile, sub-channel android and no
            // application give
            // {"user_id":"u1","subscription_data":[{"identifier":"t","channel":"mobile","sub_channel":"android"}]}.
            builder.append("}]");
            builder.append("}");
            return builder.toString();
        }

        @Override
        public RequestBody convert(SubscriptionPayload value) throws IOException {
            return RequestBody.create(MEDIA_TYPE, getStatusBody(value).getBytes());
        }
    }
}
