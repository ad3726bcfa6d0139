/*
 * Drives the saved-searches screen. Each user action runs on a new thread that calls the
 * SavedSearchesInteractor and then reports to the SavedSearchesView, so the view must move UI work
 * to the main thread itself. load registers this presenter as observer and shows the list sorted
 * by new-ad count with DELETED entries hidden. onPause unregisters it, so update repaints only
 * while the screen is active.
 */
package com.pelvoria.segundamano.searches.presenters;

import com.pelvoria.segundamano.searches.interactors.SavedSearchesInteractor;
import com.pelvoria.segundamano.searches.models.SavedSearch;
import com.pelvoria.segundamano.searches.views.SavedSearchesView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Observable;
import java.util.Observer;

public class SavedSearchesPresenter implements Observer {
    SavedSearchesInteractor interactor;
    SavedSearchesView      view;

    public SavedSearchesPresenter(SavedSearchesInteractor interactor, SavedSearchesView view) {
        this.interactor = interactor;
        this.view       = view;
    }

    public void openSearch(final SavedSearch search){
        new Thread() {
            @Override
            public void run() {
                String qs = search.getAsearchString();

                // When the alert has unseen ads, a date filter is prefixed so the list covers the
                // unseen window; with newAds "0" the plain search string is used.
                if (!search.getNewAds().equals("0")) {
                    String from;
                    String to;
                    // If the search was never read, the window starts at the start date and has an
                    // open end; otherwise it runs from last read to last sent. Example: empty
                    // lastRead and start <S> give "formatted_orig_date:<S>- " before the search
                    // string.
                    if (search.getLastRead().equals("")) {
                        from = search.getFormatedStartDate();
                    } else {
                        from = search.getFormatedLastRead();
                    }

                    if (search.getLastRead().equals("")) {
                        to = "";
                    } else {
                        to = search.getLastSent();
                    }

                    // An empty from drops the filter entirely, leaving just the search string.
                    String dateSubQuery = (from.equals("") ? "" : String.format("formatted_orig_date:%s-%s ",from,to));
                    qs = String.format("%s%s", dateSubQuery, search.getAsearchString());
                }

                // reinit runs on this worker thread before openAdsList, for every opened search.
                interactor.reinit(search);

                view.openAdsList(qs);
            }
        }.start();
    }

    public void notifiedAllAlerts(){
        new Thread(){
            @Override
            public void run() {
                interactor.notifiedAllAlerts();
            }
        }.start();
    }

    public void remove(final SavedSearch search) {
        new Thread() {
            @Override
            public void run() {
                if (interactor.remove(search)) {
                    view.removeSearchFromList(search);

                    // After a successful remove, the interactor is read again to decide whether to
                    // switch to the zero-results state.
                    if (interactor.get().isEmpty()) {
                        view.showCeroResults();
                    }
                } else {
                    view.failedToRemoveSearch(search);
                }
            }
        }.start();
    }

    @Override
    public void update(Observable observable, Object data) {
        view.update(interactor.get());
    }

    public void onPause() {
        interactor.deleteObserver(this);
    }

    public void load() {
        interactor.addObserver(this);

        new Thread() {
            @Override
            public void run() {
                view.showLoading();
                ArrayList<SavedSearch> result = interactor.get();

                // Sorting reorders the returned list in place. The size check runs before
                // filtering, so a list holding only DELETED entries reaches showContent empty.
                if (result.size() > 0) {
                    ArrayList<SavedSearch> searches = new ArrayList<>();
                    NewAdsComparator comparator = new NewAdsComparator();

                    Collections.sort(result, comparator);

                    for (SavedSearch savedSearch : result) {
                        if (savedSearch.getSync() != SavedSearch.Sync.DELETED) {
                            searches.add(savedSearch);
                        }
                    }
                    view.showContent(searches);
                } else {
                    view.showCeroResults();
                }
            }
        }.start();
    }

    public void changeStatusAlertas(final SavedSearch savedSearch){
        new Thread(){
            @Override
            public void run() {
                interactor.changeStatusAlertas(savedSearch);
                view.updateSearchStatus(savedSearch);
            }
        }.start();
    }

    /**
     * Orders by new-ad count, highest first. For counts 3 and 7, compare returns 7 - 3 = 4, which
     * places the 7 first. getNewAds must hold a decimal integer, since parseInt throws otherwise.
     */
    public class NewAdsComparator implements Comparator<SavedSearch> {

        @Override
        public int compare(SavedSearch savedSearch, SavedSearch savedSearch2) {
            int savedSearch2NewAds = Integer.parseInt(savedSearch2.getNewAds());
            int savedSearchNewAds = Integer.parseInt(savedSearch.getNewAds());

            return (savedSearch2NewAds - savedSearchNewAds);
        }
    }
}
