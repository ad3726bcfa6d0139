/*
 * Declares the PUT to /events/{eventId} that carries an event status body, returns a RetryingCall
 * and is tagged with a runtime-retained retry count of 5.
 */
package com.oblera.knocker.android.api.status;

import com.oblera.knocker.android.api.RetryingCall;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface UpdateNotificationStatusApi {
    @Headers({
            "knocker-sdk-version: android/1.4.5"
    })
    @PUT("/events/{eventId}")
    @RetryingCall.Retry(5)
    RetryingCall<Void> updateNotificationRead(@Path("eventId") String eventUuid, @Body EventStatusPayload payload);
}
