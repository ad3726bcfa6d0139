/*
 * Drives an ad detail screen. loadAdDetail fetches the ad by adId, maps it to a view model on
 * subscribeScheduler, optionally tracks it, and hands it to showAd on observeScheduler; showAd
 * stores it as currentAd and starts the favorite lookup, while tracking also starts the
 * visits-count lookup. toggleFavorite, reload and the contact actions work on currentAd, so they
 * depend on a load having finished first. All subscriptions share one CompositeDisposable that
 * detach disposes before dropping the view, and view() substitutes a no-op Ui once the view is
 * null.
 */
package com.pelvoria.segundamano.adDetail.adDetailUseCase;

import com.pelvoria.segundamano.adDetail.adDetailUseCase.advisits.GetAdVisitsCountUseCase;
import com.pelvoria.segundamano.error.ErrorTracking;
import com.pelvoria.segundamano.favorites.interactors.FavoritesInteractor;
import com.pelvoria.segundamano.favorites.model.FavoriteAd;
import com.pelvoria.segundamano.tracking.Xiti;
import com.oblera.domain.search.Ad;
import com.oblera.domain.search.AdDetailSearch;
import com.oblera.domain.search.viewmodel.AdViewModel;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class AdDetailPresenter {

    /**
     * Holds every subscription started here. After detach disposes it, anything added later is
     * disposed at once, so a detached presenter cannot be reused.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final AdDetailSearch adDetailSearch;
    private final Long adId;
    private final Function<Ad, AdViewModel> adToViewModel;
    private final Function<Ad, FavoriteAd> adToFavoriteAd;
    private final FavoritesInteractor favoritesInteractor;
    /**
     * Cleared by detach; read through view() so that calls made after detaching reach Ui.Null
     * instead of null.
     */
    private Ui view;
    /**
     * Set only by showAd after a successful load. While it is null, reload and toggleFavorite
     * return early and the contact actions end in their view error callbacks.
     */
    private AdViewModel currentAd;
    /**
     * May be null, in which case loadVisitsCount skips the lookup.
     */
    private GetAdVisitsCountUseCase visitsCountUseCase;
    private AdDetailTrackingAgent trackingAgent;
    private ErrorTracking errorTracking;
    private ContactUseCase contactUseCase;
    /**
     * Heavy work runs on subscribeScheduler; results reach the view on observeScheduler.
     */
    private final Scheduler subscribeScheduler;
    private final Scheduler observeScheduler;


    public AdDetailPresenter(AdDetailSearch adDetailSearch,
                             Ui view,
                             Long adId,
                             Function<Ad, AdViewModel> adToViewModel,
                             Function<Ad, FavoriteAd> adToFavoriteAd,
                             FavoritesInteractor favoritesInteractor,
                             GetAdVisitsCountUseCase visitsCountUseCase,
                             AdDetailTrackingAgent trackingAgent,
                             ErrorTracking errorTracking,
                             ContactUseCase contactUseCase,
                             Scheduler subscribeScheduler,
                             Scheduler observeScheduler) {
        this.view = view;
        this.adToViewModel = adToViewModel;
        this.adToFavoriteAd = adToFavoriteAd;
        this.favoritesInteractor = favoritesInteractor;
        this.visitsCountUseCase = visitsCountUseCase;
        this.adDetailSearch = adDetailSearch;
        this.adId = adId;
        this.trackingAgent = trackingAgent;
        this.errorTracking = errorTracking;
        this.contactUseCase = contactUseCase;
        this.subscribeScheduler = subscribeScheduler;
        this.observeScheduler = observeScheduler;
    }


    /**
     * Runs the favorite lookup on subscribeScheduler and treats a failed lookup as false rather
     * than an error. The flag is written into the given model, then currentAd is rendered; showAd
     * sets currentAd to that same model just before calling this.
     */
    private void loadFavorite(final AdViewModel model) {
        disposables.add(Observable.fromCallable(() -> favoritesInteractor.isFavorite(String.valueOf(adId)))
                .onErrorResumeNext(Observable.just(false))
                .map(favorite -> {
                    model.setFavorite(favorite);
                    return currentAd;
                })
                .subscribeOn(subscribeScheduler)
                .observeOn(observeScheduler)
                .subscribe(
                        this::showFavoriteState,
                        e -> errorTracking.trackError(e)));
    }


    /**
     * Store sellers are queried with their store id, narrowed from Long to int by intValue();
     * other sellers are queried by ad id alone. VisitsCountMapper writes the count into the model
     * and returns the model for display.
     */
    private void loadVisitsCount(AdViewModel model) {
        if (visitsCountUseCase == null) {
            return;
        }
        Single<Integer> visits;
        if (model.isStoreSeller()) {
            visits = visitsCountUseCase.getStoreVisitsCount(model.getId(), model.getStore().getId().intValue());
        } else {
            visits = visitsCountUseCase.getVisitsCount(model.getId());
        }
        if (visits == null)
            return;
        disposables.add(visits.map(new VisitsCountMapper(model))
                .subscribeOn(subscribeScheduler)
                .observeOn(observeScheduler)
                .subscribe((Consumer<AdViewModel>) this::showVisitsCount,
                        (Consumer<Throwable>) e -> errorTracking.trackError(e)));

    }

    /**
     * currentAd is assigned before loadFavorite runs, because the favorite mapping returns
     * currentAd.
     */
    private void showAd(AdViewModel model) {

        currentAd = model;
        view().hideLoading();
        view().showAd(model);
        loadFavorite(model);
    }

    private void onLoadError(Throwable e) {

        errorTracking.trackError(e);
        view().hideProgress();
        view().showLoadError();
    }


    private void trackError(Throwable e) {
        errorTracker().trackError(e);
    }

    /**
     * Falls back to a lambda that discards the error, which also shows that ErrorTracking is a
     * single-method interface.
     */
    private ErrorTracking errorTracker() {
        if (errorTracking == null) {
            return e -> {
                // Ignore.
            };
        }
        return errorTracking;
    }

    private Ui view() {
        if (view == null) {
            return new Ui.Null();
        } else {
            return view;
        }
    }


    /**
     * Clears any previous ad and shows loading before the request starts. doOnNext sits after
     * observeOn, so tracking runs on observeScheduler for each emitted ad, just before showAd.
     * Passing false skips tracking, and with it the visits count.
     */
    public void loadAdDetail(boolean track) {
        view().clearAd();
        view().showLoading();

        disposables.add(adDetailSearch.getAdDetail(adId)
                .map(adToViewModel)
                .subscribeOn(subscribeScheduler)
                .observeOn(observeScheduler)
                .doOnNext(model -> {
                    if (track) {
                        trackAd(model);
                    }
                })
                .subscribe(this::showAd, this::onLoadError));
    }

    /**
     * Does not fetch the ad again. It only re-tracks currentAd, which also reloads its visits
     * count.
     */
    public void reload() {
        if (currentAd == null) {
            return;
        }
        trackAd(currentAd);
    }

    private void showFavoriteState(AdViewModel model) {
        if (model.isFavorite()) {
            view().showFavorite();
        } else {
            view().showNotFavorite();
        }
    }

    /**
     * Fetches the ad again to build a FavoriteAd, then removes it if it is already a favorite and
     * adds it otherwise. The final state is read back by currentAd's id instead of relying on the
     * add or remove result. The Xiti action fires only when the ad ends up as a favorite, and
     * errors leave the view unchanged.
     */
    public void toggleFavorite() {
        if (currentAd == null) {
            return;
        }

        disposables.add(adDetailSearch.getAdDetail(adId)
                .map(adToFavoriteAd)
                .map(ad -> {
                    if (favoritesInteractor.isFavorite(ad)) {
                        return favoritesInteractor.removeFavorite(ad.getImageUrl());
                    } else {
                        return favoritesInteractor.addFavorite(ad);
                    }
                })
                .map(success -> favoritesInteractor.isFavorite(currentAd.getId()))
                .doOnNext(isFavorite -> {
                    if (isFavorite) {
                        Xiti.trackAction(getParentCategoryId(), "Detalle favorito");
                    }
                })
                .subscribeOn(subscribeScheduler)
                .observeOn(observeScheduler)
                .subscribe(isFavorite -> {
                    if (isFavorite) {
                        view().showFavorite();
                    } else {
                        view().showNotFavorite();
                    }
                }, e -> trackError(e)));
    }

    private void showVisitsCount(AdViewModel model) {
        view().showVisitsCount(model);
    }

    public void detach() {
        disposables.dispose();
        view = null;
    }

    public AdViewModel getAd() {
        return currentAd;
    }

    /**
     * Returns null unless the ad, its categorization and its parent category are all present. For
     * example, a parent category with id 12 gives "12".
     */
    public String getParentCategoryId() {
        if (currentAd != null
                && currentAd.getCategorization() != null
                && currentAd.getCategorization().getParentCategory() != null) {
            return String.valueOf(currentAd.getCategorization().getParentCategory().getId());
        }
        return null;
    }

    /**
     * Failures are reported to errorTracking through doOnError and then to the view as
     * onCallError; success needs no view update here.
     */
    public void makeCall() {
        disposables.add(contactUseCase.makeCall(currentAd)
                .doOnError(this::trackError)
                .subscribeOn(subscribeScheduler)
                .subscribe(() -> {}, e -> view().onCallError()));
    }

    /**
     * The tracking agent is optional, but the visits count is loaded for any non-null model even
     * when there is no agent.
     */
    private void trackAd(AdViewModel model) {
        if (trackingAgent != null) {
            trackingAgent.track(model);
        }
        if (model != null) {
            loadVisitsCount(model);
        }
    }

    public void sendSms() {
        disposables.add(contactUseCase.sendSms(currentAd)
                .doOnError(this::trackError)
                .subscribeOn(subscribeScheduler)
                .subscribe(() -> {}, e -> view().onSmsError()));
    }

    public void openChat() {
        disposables.add(contactUseCase.openChat(currentAd).doOnError(this::trackError)
                .subscribeOn(subscribeScheduler)
                .subscribe(() -> {}, e -> view().onChatError()));
    }

    /**
     * Screen operations the presenter calls; Null implements every one as a no-op and is what
     * view() returns after detach.
     */
    public interface Ui {

        class Null implements Ui {

            @Override
            public void showLoading() {}

            @Override
            public void showVisitsCount(AdViewModel model) {}

            @Override
            public void hideLoading() {}

            @Override
            public void showAd(AdViewModel model) {}

            @Override
            public void onSmsError() {}

            @Override
            public void onCallError() {}

            @Override
            public void onChatError() {}

            @Override public void clearAd() {}
            @Override public void hideProgress() {}
            @Override public void showLoadError() {}
            @Override public void showNotFavorite(){}
            @Override public void showFavorite() { }
        }


        void clearAd();

        void hideProgress();

        void showLoadError();

        void showNotFavorite();

        void showFavorite();

        void showLoading();

        void showVisitsCount(AdViewModel model);

        void hideLoading();

        void showAd(AdViewModel model);

        void onSmsError();

        void onCallError();

        void onChatError();
    }
}
