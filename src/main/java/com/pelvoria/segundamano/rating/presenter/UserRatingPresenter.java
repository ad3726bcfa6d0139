/*
 * Base for the rating presenters, holding the two schedulers, the agent and one Disposable that
 * subclasses overwrite with each new request.
 */
package com.pelvoria.segundamano.rating.presenter;

import com.pelvoria.segundamano.rating.agent.UserRatingAgent;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;

public class UserRatingPresenter {

    protected Disposable disposable;
    protected Scheduler subscribeScheduler;
    protected Scheduler observeScheduler;
    protected UserRatingAgent agent;

    public UserRatingPresenter(
            Scheduler subscribeScheduler,
            Scheduler observeScheduler,
            UserRatingAgent agent) {

        this.subscribeScheduler = subscribeScheduler;
        this.observeScheduler = observeScheduler;
        this.agent = agent;
    }

    /**
     * Disposes whichever request was stored last, and skips the call while no request has been
     * made.
     */
    public void dispose() {
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
