/*
 * Presenter that keeps a Ui's unread-message count current by subscribing to the stream from
 * CountUnreadMessages while active. update resubscribes and pushes the last emitted value at once,
 * and pause drops both subscriptions. Instances come from a Builder that checks its inputs and
 * supplies a default observer scheduler; that scheduler goes both into the base presenter's
 * ExecutionContext and into a field used by the counter streams.
 */
package com.oblera.domain.messaging;

import com.oblera.baseui.BasePresenter;
import com.oblera.baseui.error.ErrorFactory;
import com.oblera.baseui.error.UiError;
import com.oblera.baseui.scheduler.ExecutionContext;
import com.oblera.domain.messaging.usecases.CountUnreadMessages;

import android.util.Log;

import rx.Scheduler;
import rx.Subscription;
import rx.functions.Action1;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CounterPresenter extends BasePresenter<CounterPresenter.Ui> {

    private final Scheduler scheduler;
    private final CountUnreadMessages countUnreadMessages;
    private Subscription counterSubscription;
    private Subscription counterSubscriptionScheduled;

    public CounterPresenter(final Scheduler observableScheduler, CountUnreadMessages countUnreadMessages, Ui ui) {
        // The error factory returns null for every throwable.
        super(new ErrorFactory() {
            @Override
            protected UiError createConcreteError(Throwable throwable) {
                return null;
            }
        }, ui, new ExecutionContext(Schedulers.d(), observableScheduler));
        this.scheduler = observableScheduler;
        this.countUnreadMessages = countUnreadMessages;
    }

    /**
     * Subscribe to the scheduled counter with the number of unread messages and populate the view with each
     * emitted value.
     */
    public void loadScheduledUnreadMessagesCounter() {
        // An existing live subscription is dropped first, so repeated calls keep at most one
        // subscription in this field pushing counts to the Ui.
        if (counterSubscriptionScheduled != null && !counterSubscriptionScheduled.isUnsubscribed()) {
            counterSubscriptionScheduled.unsubscribe();
        }
        counterSubscriptionScheduled = countUnreadMessages.getScheduledPendingMessages()
                .a(scheduler)
                .a(new Action1<Long>() {
                    @Override
                    public void call(Long count) {
                        getUi().newInboxCount(count);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors are only logged, so the Ui keeps whatever count it last received.
                        Log.d("ScheduledCounter", "Error getting counter");
                    }
                });
    }

    /**
     * Follows the same steps as the scheduled load but stores the result in counterSubscription,
     * so pause and the next update cancel the two separately.
     */
    private void loadUnreadMessagesCounter() {
        if (counterSubscription != null && !counterSubscription.isUnsubscribed()) {
            counterSubscription.unsubscribe();
        }
        counterSubscription = countUnreadMessages.getScheduledPendingMessages()
                .a(scheduler)
                .a(new Action1<Long>() {
                    @Override
                    public void call(Long count) {
                        getUi().newInboxCount(count);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.d("CounterPresenter", "Error getting counter");
                    }
                });
    }

    @Override
    public void update() {
        super.update();
        // Both subscriptions are renewed on every update, then the Ui gets the last value
        // CountUnreadMessages recorded, so it is updated even before either stream emits.
        loadScheduledUnreadMessagesCounter();
        loadUnreadMessagesCounter();
        getUi().newInboxCount(countUnreadMessages.getLastEmitedValue());
    }

    @Override
    public void pause() {
        super.pause();
        // The null checks cover a pause that arrives before any update has subscribed.
        if (counterSubscriptionScheduled != null) {
            counterSubscriptionScheduled.unsubscribe();
        }
        if (counterSubscription != null) {
            counterSubscription.unsubscribe();
        }
    }

    public static Builder builder(CountUnreadMessages countUnreadMessages, Ui ui) {
        return new Builder(countUnreadMessages, ui);
    }

    public interface Ui extends BasePresenter.Ui {
        void newInboxCount(long counter);
    }

    public static class Builder {

        private final CountUnreadMessages countUnreadMessages;
        private Scheduler scheduler;
        private Ui ui;

        /**
         * Both required collaborators are checked here, so build never constructs a presenter
         * without them.
         */
        public Builder(CountUnreadMessages countUnreadMessages, Ui ui) {
            if (countUnreadMessages == null) {
                throw new IllegalArgumentException("The CounterPresenter needs a valid CountUnreadMessages");
            }
            if (ui == null) {
                throw new IllegalArgumentException("The CounterPresenter needs a valid ui");
            }
            this.ui = ui;
            this.countUnreadMessages = countUnreadMessages;
        }

        /**
         * Returns this builder for chaining; a null scheduler is rejected at once rather than
         * replaced by the default.
         */
        public Builder observerScheduler(Scheduler scheduler) {
            if (scheduler == null) {
                throw new IllegalArgumentException("The ObserverScheduler cannot be null");
            }
            this.scheduler = scheduler;
            return this;
        }

        public CounterPresenter build() {
            // When no observer scheduler was given, build uses the one returned by
            // AndroidSchedulers before constructing the presenter.
            if (scheduler == null) {
                scheduler = AndroidSchedulers.a();
            }
            return new CounterPresenter(scheduler, countUnreadMessages, ui);
        }
    }
}
