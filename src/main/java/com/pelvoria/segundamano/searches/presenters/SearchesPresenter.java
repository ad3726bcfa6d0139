/*
 * Presents saved searches and favorites to a Ui. Each operation runs a use-case stream on the IO
 * scheduler and delivers results on the Android main thread. Every subscription goes into one
 * CompositeDisposable, which dispose clears. Remote calls are gated by the auth session where
 * shown, and analytics actions are tracked before the save, delete and alert requests start.
 */
package com.pelvoria.segundamano.searches.presenters;

import com.pelvoria.segundamano.searches.dataSources.SearchesApiDatasource;
import com.pelvoria.segundamano.searches.interactors.SearchesUseCase;
import com.pelvoria.segundamano.searches.models.AdsSearch;
import com.pelvoria.segundamano.tracking.Xiti;
import com.renvivan.vibbo.user.auth.VibboAuthSession;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.net.HttpURLConnection;
import java.util.List;

import retrofit2.HttpException;

public class SearchesPresenter {

    private final SearchesUseCase useCase;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final Scheduler mainScheduler;
    private final Scheduler ioScheduler;
    private final SearchesPresenter.Ui view;
    private final VibboAuthSession session;

    /**
     * Schedulers are fixed here rather than passed in, so callbacks always reach the view on the
     * main thread.
     */
    public SearchesPresenter(SearchesUseCase useCase,
                             SearchesPresenter.Ui view,
                             VibboAuthSession session) {
        this.useCase = useCase;
        this.mainScheduler = AndroidSchedulers.mainThread();
        this.ioScheduler = Schedulers.io();
        this.view = view;
        this.session = session;
    }

    /**
     * Starts two independent streams after showing the loading state. The API searches load only
     * when the user is logged in, and the favorites always load. Both route their completion
     * callback to showFavoritesLoading, so that method can be called twice.
     */
    public void loadSearches() {
        view.showLoading();

        if (session.isLogged()) {
            Disposable disposable = useCase.getApiSearches()
                    .subscribeOn(ioScheduler)
                    .observeOn(mainScheduler)
                    .subscribe(searchesResultDTO -> {
                                // An empty list selects the empty state instead of showing an
                                // empty list.
                                if (searchesResultDTO.getSearches().isEmpty()) {
                                    view.showEmptyState();
                                } else {
                                    view.showSearches(searchesResultDTO.getSearches());
                                }
                            },
                            throwable -> view.showSearchesError(),
                            view::showFavoritesLoading);

            disposables.add(disposable);
        }

        Disposable disposable = useCase.getSearches()
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe(searchesResultDTO -> {
                            // Same empty-or-populated split as above, but it targets the favorites
                            // views, and its errors go to showLoadError instead of
                            // showSearchesError.
                            if (searchesResultDTO.getSearches().isEmpty()) {
                                view.showFavoritesEmpty();
                            } else {
                                view.showFavorites(searchesResultDTO.getSearches());
                            }
                        },
                        throwable -> view.showLoadError(),
                        view::showFavoritesLoading);
        disposables.add(disposable);
    }

    public void saveSearch(AdsSearch search) {

        // Tracked before the login check, so an attempt made while logged out is still recorded as
        // created.
        Xiti.trackAction("busquedas::busquedas_guardadas::busquedas_guardadas",
                "savedsearch_created");

        if (session.isLogged()) {
            Disposable disposableSave = useCase.saveSearch(search)
                    .subscribeOn(ioScheduler)
                    .observeOn(mainScheduler)
                    .subscribe((Consumer<AdsSearch>) savedSearch -> {
                                // After the remote save succeeds, the view first hears about the
                                // returned search. The entry is then deleted through deleteSearch
                                // using the original search's id, the same call removeFavorite
                                // uses. onSearchSaved fires only after that deletion completes,
                                // and a deletion failure shows the save error.
                                view.onSearchCreated(savedSearch);
                                Disposable disposableDelete = useCase.deleteSearch(search.getSearchId())
                                        .subscribeOn(ioScheduler)
                                        .observeOn(mainScheduler)
                                        .subscribe(() -> {
                                                    view.onSearchSaved(search);
                                                },
                                                throwable -> view.showSaveError());
                                disposables.add(disposableDelete);
                            },
                            throwable -> {
                                // An HTTP 409 Conflict from the save means the search already
                                // exists and gets its own message; every other failure is a
                                // generic save error.
                                if (throwable instanceof HttpException &&
                                        ((HttpException) throwable).code() == HttpURLConnection.HTTP_CONFLICT) {
                                    view.showDuplicateSearch();
                                } else {
                                    view.showSaveError();
                                }
                            });

            disposables.add(disposableSave);
        } else {
            view.showNotLoggedIn();
        }
    }

    public void toggleAlert(AdsSearch search) {
        // The requested state is the inverse of the locally held flag. The view is then updated
        // from the id and notifiable value in the server response, not from this value, and the
        // AdsSearch itself is not changed.
        final boolean alertNewValue = !search.getAlertActive();
        trackAlertToggle(alertNewValue);
        Disposable disposable = useCase.toggleNotifications(search.getSearchId(), alertNewValue)
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe(
                        notifiableResponse -> view.showAlertState(notifiableResponse.id, notifiableResponse.notifiable),
                        throwable -> {
                            // A NotLoggedInError from the data source asks the user to log in; any
                            // other error shows the general searches error.
                            if (throwable instanceof SearchesApiDatasource.NotLoggedInError) {
                                view.showLoginRequired();
                            } else {
                                view.showSearchesError();
                            }
                        });
        disposables.add(disposable);
    }

    public void deleteSearch(AdsSearch search) {

        Xiti.trackAction("busquedas::busquedas_guardadas::busquedas_guardadas",
                "savedsearch_deleted");

        // Both success and failure are ignored, so the view gets no feedback from this deletion.
        Disposable disposable = useCase.deleteApiSearch(search.getSearchId())
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe(() -> {
                        },
                        throwable -> {
                        });
        disposables.add(disposable);
    }

    public void removeFavorite(AdsSearch search) {
        // Uses the same deleteSearch call as the save flow, with no analytics event and with
        // outcomes ignored.
        Disposable disposable = useCase.deleteSearch(search.getSearchId())
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe(() -> {
                },
                     throwable -> {});
        disposables.add(disposable);
    }

    public void loadFavorites() {
        // Runs clearSearches, and doFinally hides the loading indicator whether it completes,
        // fails or is disposed.
        Disposable disposable = useCase.clearSearches()
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .doFinally(view::hideLoading)
                .subscribe(() -> {
                        },
                        throwable -> {});
        disposables.add(disposable);
    }

    public void dispose() {
        // clear disposes every tracked subscription but leaves the container usable, so the
        // presenter can start new work afterwards.
        disposables.clear();
    }

    private void trackAlertToggle(boolean isEnabled) {
        if (isEnabled) {
            Xiti.trackAction("busquedas::busquedas_guardadas::busquedas_guardadas",
                    "search_alert_activated_on");
        } else {
            Xiti.trackAction("busquedas::busquedas_guardadas::busquedas_guardadas",
                    "search_alert_activated_off");
        }
    }

    /**
     * Callbacks the presenter invokes, all delivered on the main thread through observeOn.
     */
    public interface Ui {
        void showLoading();

        void hideLoading();

        void showSearches(List<AdsSearch> searches);

        void showEmptyState();

        void onSearchCreated(AdsSearch search);

        void onSearchSaved(AdsSearch search);

        void showAlertState(String searchId, boolean isOn);

        void showSearchesError();

        void showFavorites(List<AdsSearch> searches);

        void showLoadError();

        void showFavoritesEmpty();

        void showSaveError();

        void showDuplicateSearch();

        void showNotLoggedIn();

        void showLoginRequired();

        void showFavoritesLoading();
    }
}
