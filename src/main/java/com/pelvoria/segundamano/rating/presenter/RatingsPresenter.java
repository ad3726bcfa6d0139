/*
 * Presents a user's received ratings and the count of ratings still pending, using RatingsUseCase
 * for the list and PendingRatingsUseCase for the count. refresh starts both requests side by side.
 * Each runs on the io scheduler and reports on the Android main thread to the view given at
 * construction. nextLink carries the paging state from loadRatings to loadNextPage, and
 * nextPageSubscription lets a fresh load cancel a page fetch still in flight. All requests share
 * one CompositeSubscription, which unsubscribeAll empties.
 */
package com.pelvoria.segundamano.rating.presenter;

import com.pelvoria.segundamano.rating.api.model.Link;
import com.pelvoria.segundamano.rating.dto.RatingViewModel;
import com.pelvoria.segundamano.rating.dto.RatingsResponseViewModel;
import com.pelvoria.segundamano.rating.usecases.PendingRatingsUseCase;
import com.pelvoria.segundamano.rating.usecases.RatingsUseCase;

import java.util.List;

import rx.Scheduler;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class RatingsPresenter {

    private Scheduler observeScheduler = AndroidSchedulers.mainThread();
    private Scheduler subscribeScheduler = Schedulers.io();
    private RatingsUseCase ratingsUseCase;
    private PendingRatingsUseCase pendingUseCase;

    private CompositeSubscription subscriptions;
    /**
     * Passed to both use cases unchanged, null included.
     */
    private final Long sellerId;
    private Ui view;
    private Link nextLink;
    /**
     * Holds only the latest next-page request so that loadRatings can cancel it.
     */
    private Subscription nextPageSubscription;

    public RatingsPresenter(
            RatingsUseCase ratingsUseCase,
            PendingRatingsUseCase pendingUseCase,
            Long sellerId,
            Ui view) {
        this.ratingsUseCase = ratingsUseCase;
        this.pendingUseCase = pendingUseCase;
        this.subscriptions = new CompositeSubscription();
        this.sellerId = sellerId;
        this.view = view;
    }

    public interface Ui {
        void showLoading();

        void showPendingCount(int ratingsCount);

        void showRatings(List<RatingViewModel> ratingViewModels);

        void showNoPendingRatings();

        void hideLoading();

        void clearRatings();

        void showEmptyState();

        void showError();

        void hideError();

        void hideEmptyState();
    }

    /**
     * A count of zero or below, or any error, shows the no-pending state; a count of 3, for
     * example, becomes showPendingCount(3).
     */
    private void loadPendingCount() {
        Subscription subscription = pendingUseCase
                .getPendingRatingsCount(sellerId)
                .observeOn(observeScheduler)
                .subscribeOn(subscribeScheduler)
                .subscribe(
                        (Integer integer) -> {
                                if (integer <= 0) {
                                    view.showNoPendingRatings();
                                } else {
                                    view.showPendingCount(integer);
                                }
                        },
                        (Throwable throwable) -> view.showNoPendingRatings()
                );
        subscriptions.add(subscription);
    }

    /**
     * The two requests run independently, so their results may reach the view in either order.
     */
    public void refresh() {
        loadRatings();
        loadPendingCount();
    }

    public void loadRatings() {
        // Clears previous results, paging and the error and empty states before the request.
        nextLink = null;
        if (nextPageSubscription != null) {
            // remove() on a CompositeSubscription also unsubscribes the removed subscription, so
            // an older page can't arrive after the list is cleared.
            subscriptions.remove(nextPageSubscription);
            nextPageSubscription = null;
        }
        view.showLoading();
        view.clearRatings();
        view.hideError();
        view.hideEmptyState();

        Subscription subscription = ratingsUseCase
                .getRatingsByUser(sellerId)
                .observeOn(observeScheduler)
                .subscribeOn(subscribeScheduler)
                .subscribe(
                        (RatingsResponseViewModel ratingsResponseViewModel) -> {
                                view.hideLoading();

                                if (ratingsResponseViewModel.getRatings().isEmpty()) {
                                    view.showEmptyState();
                                } else {
                                    view.showRatings(ratingsResponseViewModel.getRatings());
                                    // nextLink is set only on a non-empty page; an empty
                                    // result leaves it cleared.
                                    nextLink = ratingsResponseViewModel.getLink();
                                }
                        },
                        (Throwable throwable) -> {
                                view.hideLoading();
                                view.showError();
                        }
                );
        subscriptions.add(subscription);
    }

    /**
     * clear() unsubscribes every request but keeps the composite usable for later loads.
     */
    public void unsubscribeAll() {
        if (subscriptions != null && subscriptions.hasSubscriptions()) {
            subscriptions.clear();
        }
    }

    /**
     * Does nothing while nextLink is null, meaning the last page was reached or a page is still
     * loading.
     */
    public void loadNextPage() {
        if (nextLink != null) {
            view.showLoading();
            view.hideError();
            // The link is taken while its page loads, so a second call doesn't ask for it again.
            Link link = nextLink;
            nextLink = null;
            Subscription subscription = ratingsUseCase
                    .getRatingsByLink(link)
                    .observeOn(observeScheduler)
                    .subscribeOn(subscribeScheduler)
                    .subscribe(
                            (RatingsResponseViewModel ratingsResponseViewModel) -> {
                                view.hideLoading();
                                // The new page goes to showRatings without clearRatings, unlike
                                // the first load.
                                view.showRatings(ratingsResponseViewModel.getRatings());
                                // A null link here ends paging.
                                nextLink = ratingsResponseViewModel.getLink();
                            },
                            (Throwable throwable) -> {
                                view.hideLoading();
                                view.showError();
                                // Restoring the link lets the next call retry the failed page.
                                nextLink = link;
                            }
                    );
            // Kept so that a later loadRatings can cancel this fetch.
            nextPageSubscription = subscription;
            subscriptions.add(subscription);
        }
    }
}
