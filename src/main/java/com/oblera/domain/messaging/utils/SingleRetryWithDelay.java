package com.oblera.domain.messaging.utils;

import io.reactivex.Flowable;
import io.reactivex.Scheduler;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.reactivestreams.Publisher;

/**
 * Given any source Flowable, return a Flowable that retries with a fixed delay
 * until maxAttempts attempts have been made.
 *
 * Example:
 * retryWhen(new SingleRetryWithDelay(3, 20000, scheduler));
 *
 * This will retry two times with 20 second intervals before giving up.
 *
 * Delay scheduler is specified as parameter. It is useful
 * for test purposes, for passing TestScheduler in tests.
 */
public class SingleRetryWithDelay implements Function<Flowable<? extends Throwable>,
        Publisher<?>> {
    private int maxAttempts;
    private int delayInMilliseconds;
    private Scheduler scheduler;

    public SingleRetryWithDelay(int maxAttempts, int delayInMilliseconds, Scheduler scheduler) {
        this.maxAttempts = maxAttempts;
        this.delayInMilliseconds = delayInMilliseconds;
        this.scheduler = scheduler;
    }

    @Override
    public Publisher<?> apply(Flowable<? extends Throwable> inputObservable) {
        // Each stream passed to apply keeps its own count.
        AtomicInteger retryCount = new AtomicInteger();
        return inputObservable.flatMap(t -> {
            // With maxAttempts 3, errors one and two get a delayed retry and the third is passed
            // on, so the source runs at most three times.
            if (retryCount.incrementAndGet() < maxAttempts) {
                return Flowable.timer(delayInMilliseconds, TimeUnit.MILLISECONDS, scheduler);
            } else {
                return Flowable.error(t);
            }
        });
    }
}
