package com.oblera.knocker.android.api;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.concurrent.ScheduledExecutorService;

import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * This class is a wrapper of the Retrofit Call class adding retry capabilities.
 * A call is retried when it fails or when the success response isn't exactly what we expected.
 * <p>
 * Because enqueue only is allowed to be called once for every call, each time we retry we need to
 * clone and do enqueue for this fresh cloned call.
 */
public final class RetryingCall<T> implements Cloneable {
    /**
     * Wrapped call that is only ever enqueued once; every retry works on a clone of it.
     */
    private final Call<T> call;
    private final ScheduledExecutorService executorService;
    private final int maxRetries;

    RetryingCall(Call<T> call, ScheduledExecutorService executorService, int maxRetries) {
        this.call = call;
        this.executorService = executorService;
        this.maxRetries = maxRetries;
    }

    public void cancel() {
        call.cancel();
    }

    public void enqueue(Callback<T> callback, RetryChecker<T> retryChecker) {
        // The retry counter starts at zero for each enqueue, so the limit covers this request's
        // retries only.
        call.enqueue(new RetryingCallback<>(callback, retryChecker, executorService, maxRetries));
    }

    public void enqueue(RetryChecker<T> retryChecker) {
        // With no callback, the final response or failure is dropped once retrying stops.
        call.enqueue(new RetryingCallback<T>(null, retryChecker, executorService, maxRetries));
    }

    public void enqueue(Callback<T> callback) {
        // The default checker retries every response outside the 2xx range.
        enqueue(callback, new DefaultRetryChecker<T>());
    }

    public void enqueue() {
        enqueue((Callback<T>) null);
    }

    public boolean isCanceled() {
        return call.isCanceled();
    }

    public boolean isExecuted() {
        return call.isExecuted();
    }

    public Request request() {
        return call.request();
    }

    @Override
    public RetryingCall<T> clone() {
        // Clones the underlying call so the copy can be enqueued again with the same executor and
        // retry limit.
        return new RetryingCall<>(call.clone(), executorService, maxRetries);
    }

    private static class DefaultRetryChecker<T> implements RetryChecker<T> {
        @Override
        public boolean shouldRetry(Response<T> response) {
            return !response.isSuccessful();
        }
    }

    public static class ServerErrorRetryChecker<T> implements RetryChecker<T> {
        @Override
        public boolean shouldRetry(Response<T> response) {
            // Only 5xx responses are retried; 4xx responses go straight to the callback.
            return response.code() >= 500;
        }
    }

    /**
     * Runtime retention lets the retry count be read from the API method through reflection.
     */
    @Target(ElementType.METHOD)
    @Retention(RetentionPolicy.RUNTIME)
    @Documented
    public @interface Retry {
        int value() default 3;
    }
}
