/*
 * Wraps a Retrofit callback so that failed calls, and responses the retry checker rejects, are
 * sent again after a growing delay. Each new attempt gets a new RetryingCallback with the attempt
 * count raised by one and the same caller callback, checker, executor and limit, so the caller
 * callback hears only the final outcome.
 */
package com.oblera.knocker.android.api;

import com.oblera.knocker.android.exceptions.TimeoutError;

import java.util.Random;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * This callback is able to retry calls.
 */
final class RetryingCallback<T> implements Callback<T> {
    private static Random random = new Random();

    /**
     * Retries already made before this attempt; 0 for the first callback.
     */
    private final int retries;
    private final Callback<T> callback;
    private final RetryChecker<T> retryChecker;
    private final ScheduledExecutorService executorService;
    private final int maxRetries;

    RetryingCallback(Callback<T> callback, RetryChecker<T> retryChecker, ScheduledExecutorService executorService, int maxRetries) {
        this(callback, retryChecker, executorService, maxRetries, 0);
    }

    private RetryingCallback(Callback<T> callback, RetryChecker<T> retryChecker, ScheduledExecutorService executorService, int maxRetries, int retries) {
        this.callback = callback;
        this.executorService = executorService;
        this.maxRetries = maxRetries;
        this.retries = retries;
        this.retryChecker = retryChecker;
    }

    @Override
    public void onFailure(final Call<T> call, Throwable t) {
        // With maxRetries 0 nothing is retried; once the limit is reached the last throwable is
        // wrapped in a TimeoutError.
        if (retries < maxRetries) {
            retryCall(call);
        } else if (callback != null) {
            callback.onFailure(call, new TimeoutError(t));
        }
    }

    @Override
    public void onResponse(final Call<T> call, Response<T> response) {
        // The checker is consulted only while retries remain, so a rejected response after the
        // last retry still reaches the caller.
        if (retries < maxRetries && retryChecker.shouldRetry(response)) {
            retryCall(call);
        } else if (callback != null) {
            callback.onResponse(call, response);
        }
    }

    private void retryCall(final Call<T> call) {
        // Exponential backoff with up to one second of random jitter
        executorService.schedule(new Runnable() {
            @Override
            public void run() {
                // A Call can be enqueued only once, so each retry enqueues a clone; the delay is
                // 2^retries seconds plus 0 to 1000 ms, e.g. retries 2 waits 4000 to 5000 ms.
                call.clone().enqueue(new RetryingCallback<>(callback, retryChecker, executorService, maxRetries, retries + 1));
            }
        }, (1 << retries) * 1000 + random.nextInt(1001), TimeUnit.MILLISECONDS);
    }
}
