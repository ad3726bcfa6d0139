/*
 * Drives a follow list screen for one user id. load fetches the first page through the use case,
 * doing the work on the io scheduler and reporting to a Callback on the ui scheduler. The links of
 * the last page shown are kept so that loadNextPage can fetch the following page, and openAds
 * hands the same user id to the navigator. After stop, late results reach only a no-op callback.
 */
package com.pelvoria.segundamano.follow.presenter;

import com.pelvoria.segundamano.error.ErrorTracking;
import com.pelvoria.segundamano.follow.dto.FollowedDto;
import com.pelvoria.segundamano.follow.dto.FollowersResponse;
import com.pelvoria.segundamano.follow.dto.LinksResponse;
import com.pelvoria.segundamano.follow.usecase.FollowListUseCase;

import java.util.List;

import rx.Observable;
import rx.Scheduler;
import rx.Subscription;

public class FollowListPresenter {

    private final FollowListUseCase useCase;
    private Scheduler ioScheduler;
    private Subscription subscription;
    private Scheduler uiScheduler;
    private Callback callback;

    /**
     * Holds the links from the last non-empty page. It is null when no page has arrived yet, when
     * the last page was empty, or while a next page is in flight, and loadNextPage then does
     * nothing.
     */
    private LinksResponse links;
    private Callback emptyCallback = new Callback.Null();
    private long userId;
    private FollowAdsListNavigation navigation;
    private ErrorTracking errorTracking;

    public FollowListPresenter(
            FollowListUseCase useCase,
            long userId,
            Scheduler ioScheduler,
            Scheduler uiScheduler,
            Callback callback,
            FollowAdsListNavigation navigation,
            ErrorTracking errorTracking) {

        // The no-op default is overwritten two lines later, so the constructor keeps the callback
        // exactly as passed; only setCallback turns null into the no-op.
        this.callback = emptyCallback;
        this.useCase = useCase;
        this.userId = userId;
        this.ioScheduler = ioScheduler;
        this.uiScheduler = uiScheduler;
        this.callback = callback;
        this.navigation = navigation;
        this.errorTracking = errorTracking;
    }

    public void setCallback(Callback callback) {
        if (callback == null) {
            this.callback = emptyCallback;
        } else {
            this.callback = callback;
        }
    }

    /**
     * Each call replaces the stored subscription, so stop cancels only the most recent request.
     * The doOnSubscribe block resets the screen to a plain loading state before any result
     * arrives.
     */
    public void load() {
        subscription = fetchFollowers(userId)
                .subscribeOn(ioScheduler)
                .observeOn(uiScheduler)
                .doOnSubscribe(() -> {
                    callback.showLoading();
                    callback.hideEmptyView();
                    callback.hideLoadingMore();
                    callback.hideErrorView();
                })
                .subscribe(followersResponse-> handleResponse(followersResponse)
                ,throwable -> handleError(throwable));

    }

    private Observable<FollowersResponse> fetchFollowers(long userId) {
        return useCase.fetchFollowers(userId);
    }

    public void loadNextPage() {
        if (links != null && links.getLink() != null) {
            // The links are taken while the page loads, so a second call doesn't ask for it again.
            String nextPageUrl = links.getLink().getHref();
            LinksResponse pageLinks = links;
            links = null;
            subscription = useCase.fetchFollowers(userId, nextPageUrl)
                    .subscribeOn(ioScheduler)
                    .observeOn(uiScheduler)
                    .doOnSubscribe(() -> callback.showLoadingMore())
                    .subscribe(response -> {
                        callback.hideLoadingMore();
                        if (response != null && response.getEmbedded() != null && response.getEmbedded().getUsers() != null) {
                            callback.showFollowers(response.getEmbedded().getUsers());
                            callback.showListUpdated();
                            // Only a page with users moves the links on. A reply without users
                            // leaves links null, which ends paging.
                            links = response.getLinks();
                        }
                    }, throwable -> {
                        callback.hideLoadingMore();
                        // Putting the taken links back lets a later call retry the same page after
                        // an error.
                        links = pageLinks;
                        errorTracking.trackError(throwable);
                    });
        }
    }

    public void openAds() {
        navigation.openAdsList(userId);
    }

    public void stop() {
        // The callback is swapped before unsubscribing, so anything delivered in between reaches
        // the no-op.
        callback = emptyCallback;
        if (subscription != null)
            subscription.unsubscribe();
    }

    /**
     * A null response, missing embedded part or missing user list is treated like an empty list.
     * For example, zero users show the empty view and leave links untouched, while three users are
     * shown and their links are stored.
     */
    private void handleResponse(FollowersResponse response) {
        if (response != null && response.getEmbedded() != null && response.getEmbedded().getUsers() != null) {

            List<FollowedDto> items = response.getEmbedded().getUsers();
            callback.hideLoading();
            callback.hideErrorView();
            if (items.isEmpty()) {
                callback.showEmptyView();

            } else {
                callback.showFollowers(items);
                callback.showListUpdated();
                links = response.getLinks();
            }
        } else {
            callback.hideLoading();
            callback.hideErrorView();
            callback.showEmptyView();
        }
    }

    /**
     * Errors on the first page show the error view, whereas errors while paging only hide the
     * paging spinner.
     */
    private void handleError(Throwable throwable) {
        callback.hideLoading();
        callback.hideErrorView();
        callback.showErrorView();
        errorTracking.trackError( throwable);
    }

    public interface Callback {
        void showLoading();

        void hideLoading();

        void showFollowers(List<FollowedDto> items);

        void showErrorView();

        void showEmptyView();

        void hideLoadingMore();

        void hideEmptyView();

        void showLoadingMore();

        void showListUpdated();

        void hideErrorView();

        /**
         * No-op Callback used after stop and in place of a null passed to setCallback.
         */
        class Null implements Callback {
            @Override
            public void showLoading() {
            }

            @Override
            public void hideLoading() {
            }

            @Override
            public void showFollowers(List<FollowedDto> items) {
            }

            @Override
            public void showErrorView() {
            }

            @Override
            public void showEmptyView() {
            }

            @Override
            public void hideLoadingMore() {
            }

            @Override
            public void hideEmptyView() {
            }

            @Override
            public void showLoadingMore() {
            }

            @Override
            public void showListUpdated() {
            }

            @Override
            public void hideErrorView() {
            }
        }
    }

}
