/*
 * Drives the favorites screen: each operation runs interactor calls on the io scheduler, turns the
 * results into view models and reports to the view on the Android main thread. Every subscription
 * goes into one CompositeDisposable, so clearing it stops pending work from calling the view.
 * Construction syncs, loads once and pushes a silent update. loadFavorites shows loading, then the
 * favorites or the empty state. removeFavorite deletes, reloads and tells the view to drop the
 * row.
 */
package com.pelvoria.segundamano.favorites.presenters;

import com.pelvoria.segundamano.favorites.interactors.FavoritesInteractor;
import com.pelvoria.segundamano.favorites.model.FavoriteAd;
import com.pelvoria.segundamano.favorites.views.FavoritesView;
import com.pelvoria.segundamano.favorites.views.VibboFavoriteViewModel;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class FavoritesPresenter {

    private final FavoritesInteractor interactor;
    private final FavoritesView view;

    private final CompositeDisposable disposables = new CompositeDisposable();

    public FavoritesPresenter(FavoritesInteractor interactor, FavoritesView view) {
        this.interactor = interactor;
        this.view = view;

        // Sync must finish before the load starts. Errors from either step are swallowed, so a
        // failed sync leaves the view untouched.
        Disposable disposable = Completable.fromAction(interactor::sync)
                .andThen(Single.fromCallable(interactor::loadFavorites))
                .map(favorites -> this.toViewModels(favorites))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view::updateFavorites, e -> { });

        disposables.add(disposable);
    }

    private List<VibboFavoriteViewModel> toViewModels(List<FavoriteAd> favorites) {
        List<VibboFavoriteViewModel> viewModels =
                new ArrayList<>(favorites.size());
        for (final FavoriteAd favorite : favorites) {
            viewModels.add(new VibboFavoriteViewModel(favorite.getImageUrl(), favorite.getTitle(),
                    favorite.getPrice(), favorite.getId(), favorite.getDate(), favorite.getState()));
        }
        return viewModels;
    }

    /** Loads all favorite ads */
    public void loadFavorites() {
        Disposable disposable = Single.fromCallable(interactor::loadFavorites)
                .map(favorites -> this.toViewModels(favorites))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(it -> view.showLoading())
                .subscribe(favorites -> {
                    // Zero results show the empty state rather than an empty grid, and an error
                    // also ends in the empty state.
                    if (favorites.size() > 0) {
                        view.showFavorites(favorites);
                    } else {
                        view.showEmptyState();
                    }
                }, e -> view.showEmptyState());

        disposables.add(disposable);
    }

    public void dispose() {
        // Uses clear, not dispose, so the same container accepts new subscriptions when the screen
        // resumes and loads again.
        disposables.clear();
    }

    public void removeFavorite(final VibboFavoriteViewModel adBasicInfoViewModel) {
        // A false result becomes RemoveFavoriteException so that it reaches the error callback,
        // and the reload then never runs.
        Disposable disposable = Single.fromCallable(() -> interactor.removeFavorite(adBasicInfoViewModel.getId()))
                .map(result -> {
                    if (!result)
                        throw new RemoveFavoriteException();

                    return result;
                })
                .flatMap(value -> Single.fromCallable(interactor::loadFavorites))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(adList -> {
                    // The reloaded list only decides whether to show the empty state. For example,
                    // removing the last favorite gives an empty list.
                    view.removeFavorite(adBasicInfoViewModel);
                    if (adList.isEmpty())
                        view.showEmptyState();
                }, it -> view.showRemoveError(adBasicInfoViewModel));

        disposables.add(disposable);
    }

    /**
     * Skipping stack-trace capture keeps this cheap; it only carries failure to the error branch.
     */
    static class RemoveFavoriteException extends Exception {
        @Override
        public synchronized Throwable fillInStackTrace() {
            return null;
        }
    }
}
