/*
 * Builds a Retrofit client for the given base URL and returns the status update API from it.
 * Bodies go through StatusConverterFactory, and service methods may return RetryingCall.
 */
package com.oblera.knocker.android.api.status;

import com.oblera.knocker.android.api.RetryCallAdapterFactory;

import okhttp3.HttpUrl;

import retrofit2.Retrofit;

final class NotificationStatusApiProvider {
    private NotificationStatusApiProvider() {
    }

    static UpdateNotificationStatusApi provide(HttpUrl baseUrl) {
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(StatusConverterFactory.create())
                .addCallAdapterFactory(RetryCallAdapterFactory.create())
                .baseUrl(baseUrl)
                .build();
        return retrofit.create(UpdateNotificationStatusApi.class);
    }
}
