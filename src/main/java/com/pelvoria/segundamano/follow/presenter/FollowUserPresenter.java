/*
 * Runs follow, unfollow and toggle requests for a target user through the interactor and shows the
 * outcome on a Ui. Each request runs on the subscribe scheduler and reports on the observe
 * scheduler, and its subscription is added to one CompositeSubscription. On success the Ui shows
 * either the followed state, with a flag for new-ad notifications, or the unfollowed state. Errors
 * hide loading and are tracked only for InternalErrorException.
 */
package com.pelvoria.segundamano.follow.presenter;

import com.pelvoria.segundamano.common.rest.exception.InternalErrorException;
import com.pelvoria.segundamano.error.ErrorTracking;
import com.pelvoria.segundamano.follow.dto.FollowedDto;
import com.pelvoria.segundamano.follow.usecase.FollowUserInteractor;

import rx.Scheduler;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class FollowUserPresenter {

    private final FollowUserInteractor interactor;
    private CompositeSubscription subscriptions;
    private final Scheduler subscribeScheduler;
    private final Scheduler observeScheduler;
    private Ui ui;
    private ErrorTracking errorTracking;

    public FollowUserPresenter(FollowUserInteractor interactor,
                               Scheduler subscribeScheduler,
                               Scheduler observeScheduler,
                               FollowUserPresenter.Ui ui, ErrorTracking errorTracking) {
        new Ui.Null();
        subscriptions = new CompositeSubscription();
        this.interactor = interactor;
        this.subscribeScheduler = subscribeScheduler;
        this.observeScheduler = observeScheduler;
        this.ui = ui;
        this.errorTracking = errorTracking;
    }

    /**
     * Null results are filtered out, so they reach neither branch; otherwise the result's
     * isFollowing picks between the followed and unfollowed views.
     */
    public void toggleFollow(long userId, FollowedDto followedDto) {
        Subscription subscription = interactor.toggleFollow(userId, followedDto)
                .filter(result -> result != null)
                .subscribeOn(subscribeScheduler)
                .observeOn(observeScheduler)
                .subscribe(
                        resource -> {
                            if (resource.isFollowing()) {
                                ui.showFollowState(isVerifiedUser(resource));
                            } else {
                                ui.showUnfollowed();
                            }
                        },
                        throwable -> handleError(throwable));
        subscriptions.add(subscription);
    }

    /**
     * Shows the unfollowed state whatever the returned item holds.
     */
    public void unfollow(long current, FollowedDto targetToUnfollow) {
        Subscription subscription = interactor.unfollow(current, targetToUnfollow)
                .subscribeOn(subscribeScheduler)
                .observeOn(observeScheduler)
                .subscribe(existingResource -> {
                            ui.showUnfollowed();
                        },
                        throwable -> {
                            handleError(throwable);
                        });

        subscriptions.add(subscription);
    }

    /**
     * The flag passed to the Ui comes from the item the interactor returns, not from
     * targetToFollow.
     */
    public void follow(long current, FollowedDto targetToFollow) {
        Subscription subscription = interactor.follow(current, targetToFollow)
                .subscribeOn(subscribeScheduler)
                .observeOn(observeScheduler)
                .subscribe(newResource -> {
                            ui.showFollowState(isVerifiedUser(newResource));
                        },
                        throwable -> {
                            handleError(throwable);
                        });

        subscriptions.add(subscription);
    }

    /**
     * True only when notifications exist and have new ads turned on; null notifications give
     * false.
     */
    private boolean isVerifiedUser(FollowedDto resource) {
        return (resource.getNotifications() != null)
                && resource.getNotifications().isNewAds();
    }

    /**
     * Every error hides loading. Only InternalErrorException is sent to error tracking; other
     * errors go no further.
     */
    private void handleError(Throwable throwable) {
        ui.hideLoading();
        if (throwable instanceof InternalErrorException) {
            errorTracking.trackError(throwable);
        }
    }

    public interface Ui {
        void showFollowState(boolean verified);

        void hideLoading();

        void showUnfollowed();

        /**
         * Ui whose methods do nothing.
         */
        class Null implements Ui {
            @Override
            public void showFollowState(boolean verified) {

            }

            @Override
            public void hideLoading() {

            }

            @Override
            public void showUnfollowed() {

            }
        }
    }
}
