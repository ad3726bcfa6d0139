package com.oblera.knocker.android.api.subscribe;

import android.text.TextUtils;
import android.util.Log;

import com.oblera.knocker.android.Knocker;
import com.oblera.knocker.android.api.RetryingCall;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers and unregisters this device's token for a user on the mobile channel, android
 * sub-channel.
 */
public class KnockerClientSubscriber {
    private final static String CHANNEL = "mobile";
    private final static String SUB_CHANNEL = "android";
    private static final String TAG = "KnockerClientSubscriber";
    private static final String SUBSCRIBE_ERROR_MESSAGE = "Token not available, can't subscribe a user";
    private static final String UNSUBSCRIBE_ERROR_MESSAGE = "Token not available, can't unsubscribe a user, are you sure Knocker is storing the token?";

    /**
     * This method subscribe a user with their user id and the basic credentials for each instance.
     * This callback shouldn't be null once it is necessary to check the status code of this operation.
     * The callback is able to tell if the subscription was successful or not.
     *
     * @param baseUrl     The base URL of Knocker.
     * @param userId      The user id to be subscribed.
     * @param username    The username of the basic authentication.
     * @param application The application sent with the subscription.
     * @param password    The password of the basic authentication.
     * @param callback    The callback is able to notify the result of the request.
     * @throws IllegalArgumentException This exception is thrown when the user credentials are missing.
     */
    public void subscribe(HttpUrl baseUrl, final String userId, String username, String application, String password, final KnockerRequestCallback callback) {
        // Built before the token check, so null credentials throw IllegalArgumentException even
        // when no token is stored.
        ClientSubscriberApi api = ClientSubscriberApiProvider.provide(baseUrl, username, password);
        String knockerToken = Knocker.getToken();
        // The stored token is sent as the subscription identifier.
        SubscriptionPayload payload = new SubscriptionPayload(userId, CHANNEL, SUB_CHANNEL, knockerToken, application);
        if (callback != null) {
            // TextUtils.isEmpty treats both null and an empty token as missing, and then no
            // request is sent.
            if (TextUtils.isEmpty(knockerToken)) {
                callback.onFailure(new KnockerClientException(SUBSCRIBE_ERROR_MESSAGE));
            } else {
                // Only 5xx responses are retried; any other response reaches the callback through
                // InternalCallback.
                api.subscribe(payload).enqueue(new InternalCallback(callback), new RetryingCall.ServerErrorRetryChecker<Void>());
            }
        } else {
            // Without a callback, a missing token is only logged and the response of the request
            // is discarded.
            if (TextUtils.isEmpty(knockerToken)) {
                Log.e(TAG, SUBSCRIBE_ERROR_MESSAGE);
            } else {
                api.subscribe(payload).enqueue(new RetryingCall.ServerErrorRetryChecker<Void>());
            }
        }
    }

    /**
     * This method unsubscribe a user with their user id and the basic credentials for each instance.
     * This callback shouldn't be null once it is necessary to check the status code of this operation.
     * The callback is able to tell if the unsubscription was successful or not.
     *
     * @param baseUrl  The base URL of Knocker.
     * @param userId   The user id to be unsubscribed.
     * @param username The username of the basic authentication.
     * @param password The password of the basic authentication.
     * @param callback The callback is able to notify the result of the request.
     * @throws IllegalArgumentException This exception is thrown when the user credentials are missing.
     */
    public void unsubscribe(HttpUrl baseUrl, String userId, String username, String password, final KnockerRequestCallback callback) {
        // Credentials are checked here as in subscribe, before the token is looked at.
        ClientSubscriberApi api = ClientSubscriberApiProvider.provide(baseUrl, username, password);
        String knockerToken = Knocker.getToken();
        if (callback != null) {
            if (TextUtils.isEmpty(knockerToken)) {
                callback.onFailure(new KnockerClientException(UNSUBSCRIBE_ERROR_MESSAGE));
            } else {
                // Filters by channel "mobile-android" and by this device's token as identifier, so
                // other devices of the user stay subscribed.
                api.unsubscribe(userId, CHANNEL + "-" + SUB_CHANNEL, knockerToken).enqueue(new InternalCallback(callback), new RetryingCall.ServerErrorRetryChecker<Void>());
            }
        } else {
            if (TextUtils.isEmpty(knockerToken)) {
                // Without a callback, errors are only logged.
                Log.e(TAG, UNSUBSCRIBE_ERROR_MESSAGE);
            } else {
                api.unsubscribe(userId, CHANNEL + "-" + SUB_CHANNEL, knockerToken).enqueue(new RetryingCall.ServerErrorRetryChecker<Void>());
            }
        }
    }

    /**
     * Turns Retrofit results into KnockerResponse objects so callers don't depend on Retrofit
     * types.
     */
    private static class InternalCallback implements Callback<Void> {
        private final KnockerRequestCallback knockerRequestCallback;

        private InternalCallback(KnockerRequestCallback knockerRequestCallback) {
            this.knockerRequestCallback = knockerRequestCallback;
        }

        @Override
        public void onResponse(Call<Void> call, Response<Void> response) {
            // Headers are copied in order; a name that appears more than once gives one entry per
            // value.
            List<KnockerRequestCallback.ResponseHeader> headers = new ArrayList<>();
            for (int i = 0; i < response.headers().size(); i++) {
                headers.add(new KnockerRequestCallback.ResponseHeader(response.headers().name(i), response.headers().value(i)));
            }
            KnockerRequestCallback.KnockerResponse knockerResponse = new KnockerRequestCallback.KnockerResponse(response.code(), headers);
            // Called for every response that isn't retried, including 4xx; callers should check
            // isSuccessful.
            knockerRequestCallback.onResponse(knockerResponse);
        }

        @Override
        public void onFailure(Call<Void> call, Throwable t) {
            // Receives a TimeoutError once retries are used up, wrapping the last network error.
            knockerRequestCallback.onFailure(t);
        }
    }
}
