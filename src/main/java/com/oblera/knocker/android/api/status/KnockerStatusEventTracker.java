/*
 * Reports to the server that a notification was received or read, by sending a PUT with the
 * notification's site name and status to its event id. Both public methods go through
 * updateStatus, which retries only on 5xx responses and logs each response that is delivered.
 */
package com.oblera.knocker.android.api.status;

import android.util.Log;

import com.oblera.knocker.android.api.RetryingCall;
import com.oblera.knocker.android.model.KnockerNotification;

import okhttp3.HttpUrl;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class KnockerStatusEventTracker {
    private static final String TAG = "KnockerStatusEventTracker";

    private void updateStatus(HttpUrl baseUrl, KnockerNotification notification, EventStatusPayload.Status status) {
        // The API instance is obtained for the given base URL on every call; the event id and site
        // name are read from the notification.
        NotificationStatusApiProvider.provide(baseUrl)
                .updateNotificationRead(notification.getEventId(), new EventStatusPayload(notification.getSiteName(), status))
                .enqueue(new EventCallback(status), new RetryingCall.ServerErrorRetryChecker());

    }

    public void onNotificationRead(HttpUrl baseUrl, KnockerNotification notification) {
        updateStatus(baseUrl, notification, EventStatusPayload.Status.READ);
    }

    public void onNotificationReceived(HttpUrl baseUrl, KnockerNotification notification) {
        updateStatus(baseUrl, notification, EventStatusPayload.Status.RECEIVED);
    }

    private static class EventCallback implements Callback<Void> {
        private final EventStatusPayload.Status status;

        private EventCallback(EventStatusPayload.Status status) {
            this.status = status;
        }

        @Override
        public void onResponse(Call<Void> call, Response<Void> response) {
            Log.d(TAG, String.format("successfully acknowledge event as %s", status.getName()));
        }

        /**
         * Failures, including those left after the retries run out, are dropped without notice.
         */
        @Override
        public void onFailure(Call<Void> call, Throwable t) {
            // Do nothing.
        }
    }
}
