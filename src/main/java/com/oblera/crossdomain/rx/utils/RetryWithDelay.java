/*
 * Supplies the handler for RxJava's retryWhen. Each error from the source stream becomes either a
 * delayed timer emission, which makes the source resubscribe, or an error that ends the retries.
 * The delay runs on the given scheduler, or on the computation scheduler by default.
 */
package com.oblera.crossdomain.rx.utils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Scheduler;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class RetryWithDelay implements
    Function<Observable<? extends Throwable>, Observable<?>> {
    private int maxAttempts;
    private int delayInMilliseconds;
    private Scheduler scheduler;

    public RetryWithDelay(final int maxAttempts, final int delayInMilliseconds) {
        this(maxAttempts, delayInMilliseconds, Schedulers.computation());
    }

    public RetryWithDelay(final int maxAttempts, final int delayInMilliseconds, Scheduler scheduler) {
        this.maxAttempts = maxAttempts;
        this.delayInMilliseconds = delayInMilliseconds;
        this.scheduler = scheduler;
    }

    @Override
    public Observable<?> apply(final Observable<? extends Throwable> inputObservable) {
        return inputObservable
            .flatMap(new Function<Throwable, ObservableSource<?>>() {
                // Each stream passed to apply keeps its own count.
                private int retryCount = 0;

                @Override
                public Observable<?> apply(Throwable throwable) {
                    // The count is raised before the check, so maxAttempts counts every run. With
                    // maxAttempts 3, errors one and two give retries and the third error is passed
                    // on; with 1 or less, the first error ends it.
                    if (++retryCount < maxAttempts) {
                        // When this Observable calls onNext, the original
                        // Observable will be retried (i.e. re-subscribed).
                        return Observable.timer(delayInMilliseconds,
                            TimeUnit.MILLISECONDS, scheduler);
                    }
                    // Max retries hit. Just pass the error along.
                    return Observable.error(throwable);
                }
            });
    }
}
