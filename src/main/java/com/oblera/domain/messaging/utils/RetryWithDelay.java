package com.oblera.domain.messaging.utils;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Given any source Observable, return an Observable that retries with a fixed delay
 * until maxAttempts attempts have been made.
 *
 * Example:
 * retryWhen(new RetryWithDelay(3, 20000));
 *
 * This will retry two times with 20 second intervals before giving up.
 *
 * Delay scheduler can be specified as parameter. It is useful
 * for test purposes, for passing TestScheduler in tests.
 */
public class RetryWithDelay implements Function<Observable<? extends Throwable>,
        Observable<?>> {
    private int maxAttempts;
    private int delayInMilliseconds;
    private Scheduler scheduler;

    public RetryWithDelay(int maxAttempts, int delayInMilliseconds) {
        this(maxAttempts, delayInMilliseconds, Schedulers.computation());
    }

    public RetryWithDelay(int maxAttempts, int delayInMilliseconds, Scheduler scheduler) {
        this.maxAttempts = maxAttempts;
        this.delayInMilliseconds = delayInMilliseconds;
        this.scheduler = scheduler;
    }

    @Override
    public Observable<?> apply(Observable<? extends Throwable> inputObservable) {
        // Each stream passed to apply keeps its own count.
        AtomicInteger retryCount = new AtomicInteger();
        return inputObservable.flatMap(t -> {
            // Pre-increment: with maxAttempts 3, errors one and two get a delayed retry and the
            // third is rethrown, giving three attempts in all. A maxAttempts of 1 or less rethrows
            // the first error.
            if (retryCount.incrementAndGet() < maxAttempts) {
                return Observable.timer(delayInMilliseconds, TimeUnit.MILLISECONDS, scheduler);
            }
            else {
                return Observable.error(t);
            }
        });
    }
}
