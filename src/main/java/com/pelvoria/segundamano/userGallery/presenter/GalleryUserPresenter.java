/*
 * Shows one user's ads by observing an AdsListRepository and passing its status changes to an
 * AdsListView. setUserId starts the load on a background thread. onResume attaches the real view,
 * subscribes, and shows the current state. onPause swaps in a no-op view and unsubscribes, so
 * calls that arrive later reach nothing. Status 3 means data loaded and 4 means error; the view
 * field is read from several threads.
 */
package com.pelvoria.segundamano.userGallery.presenter;

import com.pelvoria.segundamano.ads.dataSources.AdsListRepository;
import com.pelvoria.segundamano.ads.views.AdsListView;

import java.util.Observable;
import java.util.Observer;

public class GalleryUserPresenter implements Observer {

    AdsListView view;
    /**
     * No-op view used before onResume and after onPause, so the presenter can always call view
     * without a null check.
     */
    private AdsListView nullView;
    AdsListRepository dataSource;
    private String userId;

    /**
     * When true, showContent leaves the view's title as it is.
     */
    private boolean noUpdateTitle;

    public GalleryUserPresenter(AdsListRepository dataSource) {
        this.dataSource = dataSource;

        nullView = new AdsListView() {

            @Override
            public void showLoading() {

            }

            @Override
            public void showNetworkError() {

            }

            @Override
            public void showCeroResults() {

            }

            @Override
            public void showContent(int currentPosition) {

            }

            @Override
            public void notifyDataSetChanged() {

            }

            @Override
            public void scrollToPosition(int currentPosition) {

            }

            @Override
            public void setTitle(String title) {

            }
        };
        view = nullView;
        noUpdateTitle = false;
    }


    public void setUserId(String userId) {
        this.userId = userId;

        // A null or empty id starts no load; onResume then shows zero results instead.
        if (userId != null && !userId.equals("")) {
            dataSource.init("user_id:" + userId, "");

            // get() runs off the calling thread; its result reaches the view later through
            // update().
            Thread thread = new Thread() {
                @Override
                public void run() {
                    dataSource.get();
                }
            };
            thread.start();

        }
    }

    public String getUserId() {
        return this.userId;
    }

    public void setNoUpdateTitle(boolean value) {
        noUpdateTitle = value;
    }

    public void retry() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                view.showLoading();
                dataSource.get();
            }
        };
        thread.start();
    }

    public void onResume(AdsListView adsListView) {
        this.view = adsListView;
        dataSource.addObserver(this);

        Thread thread = new Thread() {
            @Override
            public void run() {
                if (userId == null || userId.equals("")) {
                    view.showCeroResults();
                } else {
                    // estado 3: datos cargados
                    if (dataSource.getStatus() == 3) {
                        showContent();
                    } else  {
                        view.showLoading();
                    }
                }
            }
        };
        thread.start();
    }

    public void onPause() {
        this.view = nullView;
        dataSource.deleteObserver(this);
    }

    private void showContent() {
        // The title comes from item 0, for example "anuncios de: " plus that ad's name. The stored
        // position is passed to the view and then set to -1 once used.
        if (dataSource.getTotal() > 0) {
            if (!noUpdateTitle) {
                view.setTitle("anuncios de: " + dataSource.getItemAtIndex(0).getName());
            }
            view.notifyDataSetChanged();
            view.showContent(dataSource.getCurrentPosition());
            dataSource.setCurrentPosition(-1);
        } else {
            view.showCeroResults();
        }
    }


    @Override
    public void update(Observable observable, Object o) {
        // The cast holds because onResume registers this presenter only with dataSource; statuses
        // other than 3 and 4 are ignored.
        AdsListRepository repository = (AdsListRepository) observable;
        // estado 3: datos cargados, estado 4: error
        switch (repository.getStatus()) {
            case 3:
                showContent();
                break;
            case 4:
                view.showNetworkError();
                break;
        }
    }
}
