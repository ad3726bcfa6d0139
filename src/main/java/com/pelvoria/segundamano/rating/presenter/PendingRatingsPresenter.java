/*
 * Drives a screen listing pending ratings, loading them page by page through PendingRatingsUseCase
 * and reacting to taps on them. Requests run on the io scheduler, their results reach the view on
 * the Android main thread, and every active request is held in one CompositeSubscription.
 * attachView stores the view and starts the first load, loadNextPage follows the link kept from
 * the last page, and detachView cancels work and swaps back to nullView. nextLink is the shared
 * paging state: null means either no further page or a page already being fetched.
 */
package com.pelvoria.segundamano.rating.presenter;

import com.pelvoria.segundamano.rating.api.model.Link;
import com.pelvoria.segundamano.rating.dto.PendingRatingViewModel;
import com.pelvoria.segundamano.rating.dto.PendingRatingsResponseViewModel;
import com.pelvoria.segundamano.rating.dto.UserRatingBuyerViewModel;
import com.pelvoria.segundamano.rating.usecases.PendingRatingsUseCase;
import com.pelvoria.segundamano.utils.NullView;
import com.renvivan.vibbo.user.auth.VibboAuthSession;

import java.util.List;

import rx.Scheduler;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class PendingRatingsPresenter {
    /**
     * Used before attachView and after detachView, so view calls never meet a null reference.
     */
    private final Ui nullView = NullView.createFor(Ui.class);

    private Scheduler observeScheduler = AndroidSchedulers.mainThread();
    private Scheduler subscribeScheduler = Schedulers.io();

    private PendingRatingsUseCase useCase;
    private VibboAuthSession authSession;
    private Subscription subscription;
    private CompositeSubscription subscriptions;
    private Link nextLink;

    private Ui view;

    /**
     * May be null; getSellerId turns null into -1 for the tap check, while the load passes it to
     * the use case unchanged.
     */
    private final Long sellerId;

    public PendingRatingsPresenter(PendingRatingsUseCase useCase, Long sellerId, VibboAuthSession authSession) {
        this.useCase = useCase;
        this.subscriptions = new CompositeSubscription();
        this.sellerId = sellerId;
        this.authSession = authSession;
        this.view = nullView;
    }

    private Long getSellerId() {
        return sellerId != null ? sellerId : -1L;
    }

    public void attachView(Ui view) {
        this.view = view;
        loadPendingRatings();
    }

    public void loadPendingRatings() {
        view.showLoading();
        view.clearRatings();
        view.hideError();
        view.hideEmptyState();
        // clear() cancels any first-page or next-page request still running, so a stale response
        // can't reach the fresh list.
        subscriptions.clear();
        // Resetting the link keeps loadNextPage from fetching a page that belongs to the previous
        // result.
        nextLink = null;

        subscription = useCase
                .getPendingRatingsByUser(sellerId)
                .observeOn(observeScheduler)
                .subscribeOn(subscribeScheduler)
                .subscribe((PendingRatingsResponseViewModel pendingRatingsResponseViewModel) -> {
                           view.hideLoading();
                           view.hideEmptyState();

                           if (pendingRatingsResponseViewModel.getPendingRatings().isEmpty()) {
                               view.showEmptyState();
                           } else {
                               view.showRatings(pendingRatingsResponseViewModel.getPendingRatings());
                               // nextLink is set only on a non-empty page, so an empty result
                               // leaves no next page.
                               nextLink = pendingRatingsResponseViewModel.getLink();
                           }
                   }, (Throwable e) -> {
                           view.hideLoading();
                           view.hideEmptyState();
                           view.showError();
                   }
                );
        subscriptions.add(subscription);
    }

    /**
     * CompositeSubscription.clear() unsubscribes but keeps the composite usable, so a later
     * attachView can load again.
     */
    public void detachView() {
        if (subscriptions != null && subscriptions.hasSubscriptions()) {
            subscriptions.clear();
        }
        view = nullView;
    }

    public interface Ui {
        void showLoginRequired();

        void showLoading();

        void hideLoading();

        void openRatingForm(UserRatingBuyerViewModel ratingBuyerViewModel);

        void clearRatings();

        void showRatings(List<PendingRatingViewModel> pendingRatingViewModels);

        void showEmptyState();

        void showError();

        void hideError();

        void hideEmptyState();
    }

    /**
     * Does nothing while nextLink is null, either at the end of the list or while a page is
     * loading.
     */
    public void loadNextPage() {
        if (nextLink != null) {
            view.showLoading();
            view.hideError();
            // The link is taken while its page loads, so a second call doesn't ask for it again.
            Link link = nextLink;
            nextLink = null;
            subscription = useCase
                    .getPendingRatingsByLink(link)
                    .observeOn(observeScheduler)
                    .subscribeOn(subscribeScheduler)
                    .subscribe((PendingRatingsResponseViewModel pendingRatingsResponseViewModel) -> {
                               view.hideLoading();
                               // The view receives only the new page, with no clearRatings before
                               // it, unlike the first load.
                               view.showRatings(pendingRatingsResponseViewModel.getPendingRatings());
                               // A null link from the response ends paging.
                               nextLink = pendingRatingsResponseViewModel.getLink();
                       }, (Throwable e) -> {
                               view.hideLoading();
                               view.showError();
                               // Restoring the link lets a later call retry the same page after an
                               // error.
                               nextLink = link;
                       }
                    );
            subscriptions.add(subscription);
        }
    }

    /**
     * When logged in, a null model or a seller id of 0 or below, such as a null sellerId turned
     * into -1, makes the tap do nothing. When not logged in, the view only shows the login prompt.
     */
    public void onRatingClicked(PendingRatingViewModel pendingRatingModel) {
        if (authSession.isLogged()) {
            // The non-short-circuit & evaluates both sides, which causes no problem here because
            // getSellerId never returns null.
            boolean areParamsValid = (pendingRatingModel != null)
                    & (getSellerId() > 0);
            if (areParamsValid) {
                UserRatingBuyerViewModel dto = new UserRatingBuyerViewModel(
                        pendingRatingModel.getId(),
                        getSellerId().toString(),
                        pendingRatingModel.getAdId().toString(),
                        pendingRatingModel.getAdTitle(),
                        pendingRatingModel.getRaterUserId().toString(),
                        pendingRatingModel.getRaterUserPictureUrl(),
                        pendingRatingModel.getRaterUserName());
                view.openRatingForm(dto);
            }
        } else {
            view.showLoginRequired();
        }
    }
}
