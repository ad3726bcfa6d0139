/*
 * Fetches one of the user's ads for editing on a background thread, then reads the interactor's
 * status and response and passes either the ad data or the errors to the view. The status is read
 * only after retrieveAdInfo returns, because the worker calls them in that order.
 */
package com.pelvoria.segundamano.user.presenters;

import com.pelvoria.segundamano.user.interactors.EditUserAdInteractorInterface;
import com.pelvoria.segundamano.user.views.EditUserAdViewInterface;

public class EditUserAdPresenter implements EditUserAdPresenterInterface{
    protected EditUserAdInteractorInterface editUserAdInteractorInterface;
    protected EditUserAdViewInterface editUserAdViewInterface;

    public EditUserAdPresenter(EditUserAdInteractorInterface newEditUserAdInteractorInterface, EditUserAdViewInterface newEditUserAdViewInterface) {
        this.editUserAdInteractorInterface = newEditUserAdInteractorInterface;
        this.editUserAdViewInterface = newEditUserAdViewInterface;
    }

    @Override
    public void retrieveUserAd(final String adId, final String token, final String deviceToken) {
        new Thread(){
            public void run(){
                // interact with the server.
                editUserAdInteractorInterface.retrieveAdInfo(adId, token, deviceToken);

                // Handle the status returned by the interactor.
                handleRemoteStatus(adId);
            }
        }.start();
    }


    /**
     * The ad id is passed to showError so the view knows which ad failed; any other status
     * triggers no view call.
     */
    private void handleRemoteStatus(String priAdId) {
        switch (editUserAdInteractorInterface.getRemoteStatus()) {
            case adInfoRetrieved:
                editUserAdViewInterface.completeAdRetrieve(editUserAdInteractorInterface.getResponse());
                break;
            case error:
                editUserAdViewInterface.showError(editUserAdInteractorInterface.getErrorTypes(), priAdId);
                break;
        }
    }
}
