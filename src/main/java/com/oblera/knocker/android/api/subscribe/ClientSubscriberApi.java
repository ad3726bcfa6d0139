/*
 * Declares the two subscriber endpoints, both returning a RetryingCall: subscribe posts a
 * subscription body, and unsubscribe posts to the user's disable path with channel and identifier
 * as query parameters.
 */
package com.oblera.knocker.android.api.subscribe;

import com.oblera.knocker.android.api.RetryingCall;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ClientSubscriberApi {

    @Headers({
            "knocker-sdk-version: android/1.4.5"
    })
    @POST("/client/subscribers")
    RetryingCall<Void> subscribe(@Body SubscriptionPayload payload);

    @Headers({
            "knocker-sdk-version: android/1.4.5"
    })
    @POST("/client/subscribers/{userId}/disable")
    RetryingCall<Void> unsubscribe(@Path("userId") String userId, @Query("channel") String channelFilter, @Query("identifier") String identifierFilter);
}
