/*
 * Drives the my-ads list: it fetches pages of the user's ads through the list use case, renews
 * single ads through the renewal use case, and forwards results, loading states and errors to the
 * attached view. Work runs on the io scheduler and results come back on the Android main thread,
 * so view calls happen on the UI thread. Paging state is pageIndex, pageSize and total, plus a
 * loading flag that gates next-page loads and renewals. setView must come before loading for
 * results to reach a real view; reset detaches it and disposes pending requests.
 */
package com.pelvoria.segundamano.myads;

import android.text.TextUtils;

import com.pelvoria.segundamano.myads.usecases.AdRenewUseCase;
import com.pelvoria.segundamano.myads.usecases.GetMyAdsUseCase;
import com.pelvoria.segundamano.utils.NullView;
import com.renvivan.vibbo.myads.MyAd;
import com.renvivan.vibbo.myads.MyAdsPage;
import com.renvivan.vibbo.myads.OriginSite;
import com.renvivan.vibbo.user.auth.LoginException;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Presenter for MyAds screens. This Presenter can be used by any View which implements the
 * {@link MyAdsViewInterface}.
 */
public class MyAdsPresenter {

    public static final int DEFAULT_PAGE_SIZE = 10;
    /**
     * Placeholder view installed before setView and after reset, so the presenter never holds a
     * null view.
     */
    private final MyAdsViewInterface emptyView = NullView.createFor(MyAdsViewInterface.class);
    private final CompositeDisposable disposables;
    protected MyAdsViewInterface view;
    private Scheduler uiScheduler = AndroidSchedulers.mainThread();
    private Scheduler ioScheduler = Schedulers.io();
    private int total = 0;
    /**
     * Index of the next page to request; it advances by one for each non-empty page received.
     */
    private int pageIndex = 0;
    private int pageSize = DEFAULT_PAGE_SIZE;
    /**
     * True while a request is in flight; loadNextPage and renewAd do nothing while it is set.
     */
    private boolean loading = false;
    private GetMyAdsUseCase getMyAdsUseCase;
    private AdRenewUseCase adRenewUseCase;

    public MyAdsPresenter(GetMyAdsUseCase getMyAdsUseCase, AdRenewUseCase adRenewUseCase) {
        this.getMyAdsUseCase = getMyAdsUseCase;
        this.adRenewUseCase = adRenewUseCase;
        this.view = emptyView;
        this.disposables = new CompositeDisposable();
    }

    /**
     * With total 25 and 10 results this shows 25, shows the ads and moves pageIndex from 0 to 1;
     * an empty result shows the no-more-ads state and leaves pageIndex at 0.
     */
    private void renderPage(MyAdsPage myAdsPage) {
        total = myAdsPage.getTotal();
        view.showTotal(total);
        final int resultsSize = myAdsPage.getResults().size();
        if (resultsSize > 0) {
            pageIndex++;
            view.showAds(myAdsPage.getResults());
        } else {
            view.showNoMoreAds();
        }
    }

    private void onNextPageDone() {
        loading = false;
        view.hidePageLoading();
    }

    private void onFirstPageDone() {
        loading = false;
        view.hideFullLoading();
    }

    private void onAdRenewed(MyAd myAd) {
        loading = false;
        view.showAdRenewed(myAd);
    }

    public void setView(MyAdsViewInterface view) {
        this.view = view;
    }

    /**
     * The view is swapped for the placeholder before subscriptions are cleared. Only total and
     * pageIndex go back to zero; pageSize and the loading flag keep their values.
     */
    public void reset() {
        view = emptyView;
        disposables.clear();
        total = 0;
        pageIndex = 0;
    }

    public void openAd(MyAd myAd) {
        final boolean isPendingReview = myAd.isPendingReview();
        final boolean isRefused = myAd.isRefused();
        // Only ads that are neither pending review nor refused and that have a list id are opened;
        // any other tap is ignored.
        if (!isPendingReview && !isRefused && !TextUtils.isEmpty(myAd.getListId())) {
            view.openAd(myAd);
        }
    }

    /**
     * Loads the first Page of MyAds wherever the pageIndex of the Presenter is.
     */
    public void loadFirstPage(boolean isRefreshRequired) {
        // Unlike next-page loads, this does not check the loading flag, so it can start while
        // another request is running.
        loading = true;
        view.showFullLoading();
        pageIndex = 0;

        // Page 0 is requested with the refresh flag. Success renders through renderPage; an error
        // hides the full-screen loader and then handleNextPageError shows the login prompt or the
        // general error.
        final Disposable disposable = getMyAdsUseCase.getMyAds(0, pageSize, isRefreshRequired)
                .subscribeOn(ioScheduler)
                .observeOn(uiScheduler)
                .subscribe(myAdsPage -> MyAdsPresenter.this.renderPage(myAdsPage), throwable -> {
                    MyAdsPresenter.this.onFirstPageDone();
                    MyAdsPresenter.this.handleNextPageError(throwable);
                }, () -> MyAdsPresenter.this.onFirstPageDone());
        disposables.add(disposable);
    }

    public void renewAd(MyAd myAd) {
        // A renewal is skipped while any load or renewal is in flight.
        if (!loading) {
            loading = true;
            view.showRenewing();

            final Disposable disposable = adRenewUseCase.renewAd(myAd.getListId())
                    .subscribeOn(ioScheduler)
                    .observeOn(uiScheduler)
                    .subscribe(() -> MyAdsPresenter.this.onAdRenewed(myAd), throwable -> {
                        loading = false;
                        MyAdsPresenter.this.handleFirstPageError(throwable);
                    });
            disposables.add(disposable);
        }
    }

    public void onAdSelected(MyAd myAd) {
        if (OriginSite.VIBBO.equals(myAd.getOrigin())) {
            view.openVibboAdDetails(myAd);
        } else {
            view.openExternalAdDetails(myAd);
        }
    }

    public void loadNextPage() {
        if (!loading) {
            loading = true;
            view.showNextPageLoading();
            final Disposable disposable = getMyAdsUseCase.getMyAds(pageIndex, pageSize)
                    .subscribeOn(ioScheduler)
                    .observeOn(uiScheduler)
                    .subscribe(myAdsPage -> MyAdsPresenter.this.appendPage(myAdsPage), throwable -> {
                        MyAdsPresenter.this.onNextPageDone();
                        MyAdsPresenter.this.handleNextPageError(throwable);
                    }, () -> MyAdsPresenter.this.onNextPageDone());
            disposables.add(disposable);
        }
    }

    /**
     * Ads are appended at the offset of the page just fetched: with pageIndex 2 and pageSize 10
     * they go in at offset 20 and pageIndex becomes 3. An empty page updates only total.
     */
    private void appendPage(MyAdsPage myAdsPage) {
        total = myAdsPage.getTotal();
        if (myAdsPage.getResults().size() > 0) {
            view.appendAds(myAdsPage.getResults(), pageIndex * pageSize);
            pageIndex = pageIndex + 1;
        }
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    private void handleNextPageError(Throwable throwable) {
        if (throwable instanceof LoginException) {
            view.showLoginRequired();
        } else {
            view.showError();
        }
    }

    public int getTotal() {
        return total;
    }

    private void handleFirstPageError(Throwable throwable) {
        if (throwable instanceof LoginException) {
            view.showLoginRequired();
        } else {
            view.showPageError();
        }
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void showAdMenu(MyAd myAd) {
        view.showAdOptions(myAd);
    }

    public void onAdClickedVibbo(MyAd myAd) {
        if (OriginSite.VIBBO.equals(myAd.getOrigin())) {
            view.openVibboAd(myAd);
        } else {
            view.openExternalAd(myAd);
        }
    }

}
