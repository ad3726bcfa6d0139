/*
 * Loads the user's ad list on a background thread and hands it to the view, and lets the caller
 * mark an ad as deleted through the same interactor.
 */
package com.pelvoria.segundamano.user.presenters;

import com.pelvoria.segundamano.user.interactors.StatisticsInteractorInterface;
import com.pelvoria.segundamano.user.views.MyAdsViewInterface;

public class MyAdsPresenter implements MyAdsPresenterInterface {
    protected StatisticsInteractorInterface statisticsInteractorInterface;
    protected MyAdsViewInterface myAdsViewInterface;

    public MyAdsPresenter(StatisticsInteractorInterface newStatisticsInteractorInterface, MyAdsViewInterface newMyAdsViewInterface) {
        this.statisticsInteractorInterface = newStatisticsInteractorInterface;
        this.myAdsViewInterface = newMyAdsViewInterface;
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
     * Any status other than adsRetrieved or error ends without a view call.
     */
    private void handleRemoteStatus() {
        switch (statisticsInteractorInterface.getRemoteStatus()) {
            case adsRetrieved:
                myAdsViewInterface.completeRetrieveUserAds(statisticsInteractorInterface.getAdList());
                break;
            case error:
                myAdsViewInterface.showError(statisticsInteractorInterface.getErrorTypes());
        }
    }
}
