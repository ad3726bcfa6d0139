/*
 * Drives the ad edit screen. It starts with a no-op view, so calls made before setView do nothing.
 * loadAd shows loading, subscribes to the interactor's observable on the configured schedulers,
 * and then routes the result. The ad goes to showAd, an error to showError, and completion to
 * hideLoading. On the error path only showError is called.
 */
package com.pelvoria.segundamano.adDetail.edit;

import org.json.JSONArray;

import rx.Scheduler;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AdEditPresenter {
    /**
     * Default target for every view call until setView replaces it, so the callbacks never need a
     * null check.
     */
    private final AdEditUserViewInterface nullView = new AdEditUserViewInterface.NullView();
    private final AdEditInteractorInterface interactor;
    private final Scheduler subscribeScheduler;
    private final Scheduler observeScheduler;
    private AdEditUserViewInterface view;
    /**
     * Holds the handle returned by subscribing in loadAd, and is overwritten on each call.
     */
    private Subscription subscription;

    /**
     * The two schedulers are applied with b and a on the observable in loadAd, in that order.
     */
    public AdEditPresenter(AdEditInteractorInterface interactor, Scheduler subscribeScheduler, Scheduler observeScheduler) {
        this.interactor = interactor;
        this.subscribeScheduler = subscribeScheduler;
        this.observeScheduler = observeScheduler;
        this.view = nullView;
    }

    public AdEditPresenter(AdEditInteractorInterface remoteData) {
        this(remoteData, Schedulers.e(), AndroidSchedulers.a());
    }

    /**
     * The new view receives every later callback, including those from a request already in
     * flight.
     */
    public void setView(AdEditUserViewInterface view) {
        this.view = view;
    }

    public void loadAd(String adId, String url, String userUID) {
        view.showLoading();
        subscription = interactor.fetchAd(adId, url, userUID)
                .b(subscribeScheduler)
                .a(observeScheduler)
                .a(new Action1<JSONArray>() {
                    @Override
                    public void call(JSONArray array) {
                        showAd(array);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        showError(throwable);
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        onCompleted();
                    }
                });
    }

    private void showAd(JSONArray ad) {
        this.view.showAd(ad);
    }

    /**
     * The throwable's type and content are dropped; the view only learns that loading failed.
     */
    private void showError(Throwable throwable) {
        this.view.showError();
    }

    final void onCompleted() {
        this.view.hideLoading();
    }
}
