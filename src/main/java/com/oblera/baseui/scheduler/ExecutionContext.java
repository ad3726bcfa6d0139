/*
 * Holds the pair of RxJava schedulers a caller uses for subscribing and for observing results,
 * defaulting to the io scheduler and the Android main-thread scheduler.
 */
package com.oblera.baseui.scheduler;

import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ExecutionContext {

    private Scheduler subscribeScheduler;
    private Scheduler observeScheduler;

    public ExecutionContext() {
        this(Schedulers.io(), AndroidSchedulers.mainThread());
    }

    /**
     * Both schedulers are checked before either field is set, so a null argument throws
     * IllegalArgumentException and no instance ever holds a null scheduler; the no-argument
     * constructor goes through the same check.
     */
    public ExecutionContext(Scheduler subscribeScheduler, Scheduler observeScheduler) {
        validateSchedulers(subscribeScheduler, observeScheduler);
        this.subscribeScheduler = subscribeScheduler;
        this.observeScheduler = observeScheduler;
    }

    public Scheduler getSubscribeScheduler() {
        return subscribeScheduler;
    }

    public Scheduler getObserveScheduler() {
        return observeScheduler;
    }

    //region Private
    private void validateSchedulers(Scheduler subscribeScheduler, Scheduler observeScheduler) {
        if (subscribeScheduler == null) {
            throw new IllegalArgumentException("The subscriber scheduler configured can't be null");
        }
        if (observeScheduler == null) {
            throw new IllegalArgumentException("The observer scheduler configured can't be null");
        }
    }
    //endregion
}
