/*
 * Builds a fresh Retrofit client for the subscriber API on each provide call, using HTTP basic
 * credentials added by an interceptor, the hand-written subscription payload converter and the
 * retrying call adapter factory. The string overload parses the base URL and passes it to the
 * HttpUrl overload.
 */
package com.oblera.knocker.android.api.subscribe;

import com.oblera.knocker.android.api.AuthenticationInterceptor;
import com.oblera.knocker.android.api.RetryCallAdapterFactory;

import okhttp3.Credentials;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

class ClientSubscriberApiProvider {
    private static OkHttpClient createHttpClient(String username, String password) {
        // Credentials.basic encodes username:password into a Basic authorization value.
        String credentials = Credentials.basic(username, password);
        return createHttpClient(credentials);
    }

    public static ClientSubscriberApi provide(String baseUrl, String username, String password) {
        // HttpUrl.parse returns null for a malformed URL.
        HttpUrl httpUrl = HttpUrl.parse(baseUrl);
        return provide(httpUrl, username, password);
    }

    static ClientSubscriberApi provide(HttpUrl baseUrl, String username, String password) {
        // Checked before any client is built, so missing credentials fail fast with an
        // IllegalArgumentException.
        if (username == null || password == null) {
            throw new IllegalArgumentException("Username and password can't be null");
        }
        OkHttpClient okHttpClient = createHttpClient(username, password);
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(SubscriptionPayloadConverterFactory.create())
                .addCallAdapterFactory(RetryCallAdapterFactory.create())
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .build();
        return retrofit.create(ClientSubscriberApi.class);
    }

    private static OkHttpClient createHttpClient(String credentials) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        AuthenticationInterceptor interceptor = new AuthenticationInterceptor(credentials);
        if (!builder.interceptors().contains(interceptor)) {
            builder.addInterceptor(interceptor);
        }
        return builder.build();
    }
}
