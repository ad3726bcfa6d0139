/*
 * Turns a free-text semantic query into a filtered search using RxJava 1 and shows it, or
 * dismisses the semantic suggestion and records the error. Only the latest subscription is kept,
 * and dispose unsubscribes it.
 */
package com.pelvoria.segundamano.searches.presenters;

import com.pelvoria.segundamano.error.ExceptionTrackingImpl;
import com.pelvoria.segundamano.searches.interactors.SemanticSearchesInteractorInterface;
import com.pelvoria.segundamano.searches.views.SemanticSearchesView;

import rx.Scheduler;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class SemanticSearchesPresenter {

    private SemanticSearchesInteractorInterface interactor;
    private SemanticSearchesView view;
    private Scheduler scheduler;
    private Subscription subscription;
    private final ExceptionTrackingImpl exceptionTracking = new ExceptionTrackingImpl();

    public SemanticSearchesPresenter(SemanticSearchesInteractorInterface interactor,
                                     SemanticSearchesView view) {
        this(interactor, view, AndroidSchedulers.mainThread());
    }

    public void fetchFromSemanticUrl(String query) {
        // Only observeOn is applied, so the interactor's stream runs on the subscribing thread
        // unless it sets its own scheduler. Each call replaces the stored subscription, so dispose
        // reaches only the most recent request.
        subscription = interactor.getFilteredSearchFromSemanticUrl(query).
                observeOn(scheduler).
                subscribe(filteredSearch -> view.showSemanticSearch(query, filteredSearch),
                        throwable -> {
                            // The view is dismissed before the error is tracked, so the UI
                            // recovers even if tracking throws.
                            view.onSemanticSearchDismissed();
                            exceptionTracking.trackError(throwable);
                        });
    }

    /**
     * Package-private constructor that accepts any scheduler; the public constructor passes the
     * Android main thread.
     */
    SemanticSearchesPresenter(SemanticSearchesInteractorInterface interactor,
                              SemanticSearchesView view,
                              Scheduler scheduler) {
        this.interactor = interactor;
        this.view = view;
        this.scheduler = scheduler;
    }

    public void dispose() {
        // Guards against dispose being called before any fetch has started.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}
