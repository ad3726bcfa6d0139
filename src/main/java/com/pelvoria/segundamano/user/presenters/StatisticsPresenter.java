/*
 * Fetches the user's ad list on a background thread for the statistics screen and lets the caller
 * mark an ad as deleted. After retrieval only an error is passed to the view; this presenter never
 * hands the list itself to the view.
 */
package com.pelvoria.segundamano.user.presenters;

import com.pelvoria.segundamano.user.interactors.StatisticsInteractorInterface;
import com.pelvoria.segundamano.user.views.StatisticsViewInterface;

public class StatisticsPresenter implements StatisticsPresenterInterface {
    protected StatisticsInteractorInterface statisticsInteractorInterface;
    protected StatisticsViewInterface statisticsViewInterface;

    public StatisticsPresenter(StatisticsInteractorInterface newStatisticsInteractorInterface, StatisticsViewInterface newStatisticsViewInterface) {
        this.statisticsInteractorInterface = newStatisticsInteractorInterface;
        this.statisticsViewInterface = newStatisticsViewInterface;
    }

    @Override
    public void retrieveUserAds(final String token, final String actionToken) {
        new Thread(){
            @Override
            public void run(){
                // interact with the server.
                statisticsInteractorInterface.retrieveAdList(token, actionToken);

                // Handle the status returned by the interactor.
                handleRemoteStatus();
            }
        }.start();
    }

    @Override
    public void markAdAsDeleted(String list_id) {
        statisticsInteractorInterface.markAdAsDeleted(list_id);
    }

    /**
     * Any status other than error, including success, ends without a view call.
     */
    private void handleRemoteStatus() {
        switch (statisticsInteractorInterface.getRemoteStatus()) {
            case error:
                statisticsViewInterface.showError(statisticsInteractorInterface.getErrorTypes());
        }
    }
}
