/*
 * Loads recent searches off the main thread and hands them to a LastSearchesView, then repaints
 * that view whenever the interactor notifies its observers. Callers pair load, which registers
 * this presenter as observer and fetches at most numLastSearches entries, with onPause, which
 * unregisters it.
 */
package com.pelvoria.segundamano.searches.presenters;

import com.pelvoria.segundamano.searches.interactors.LastSearchesInteractor;
import com.pelvoria.segundamano.searches.models.Search;
import com.pelvoria.segundamano.searches.views.LastSearchesView;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class LastSearchesPresenter implements Observer {
    protected LastSearchesInteractor interactor;
    protected LastSearchesView view;

    /**
     * Upper bound passed to getLastSearches on each load; update ignores it and pushes the full
     * getAll() list.
     */
    private int numLastSearches;

    public LastSearchesPresenter(LastSearchesInteractor interactor, LastSearchesView view, int numLastSearches) {
        this.interactor = interactor;
        this.view = view;
        this.numLastSearches = numLastSearches;
    }


    @Override
    public void update(Observable observable, Object data) {
        view.update(interactor.getAll());
    }

    public void onPause() {
        interactor.deleteObserver(this);
    }

    public void load() {
        // Observable.addObserver skips an observer that is already registered, so repeated loads
        // without onPause do not stack duplicate updates.
        interactor.addObserver(this);

        new Thread() {
            @Override
            public void run() {
                view.showLoading();
                ArrayList<Search> result = interactor.getLastSearches(numLastSearches);
                if (result.size() > 0) {
                    view.showContent(result);
                } else {
                    view.showCeroResults();
                }
            }
        }.start();
    }

    public void openSearch(final Search search) {
        new Thread() {
            @Override
            public void run() {
                // The search id is used directly as the ads-list query.
                String qs = search.aSearchId;
                view.openAdsList(qs);
            }
        }.start();
    }
}
