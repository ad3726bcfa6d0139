/*
 * Changes the user's password on a background thread, then reads the interactor's status and tells
 * the view whether the change succeeded or which errors came back.
 */
package com.pelvoria.segundamano.user.presenters;

import com.pelvoria.segundamano.user.interactors.MyAccountInteractorInterface;
import com.pelvoria.segundamano.user.views.MyAccountViewInterface;

public class MyAccountPresenter implements MyAccountPresenterInterface {
    protected MyAccountInteractorInterface myAccountInteractorInterface;
    protected MyAccountViewInterface myAccountViewInterface;

    public MyAccountPresenter(MyAccountInteractorInterface newMyAccountInteractorInterface, MyAccountViewInterface newMyAccountViewInterface) {
        this.myAccountInteractorInterface = newMyAccountInteractorInterface;
        this.myAccountViewInterface = newMyAccountViewInterface;
    }

    @Override
    public void changeUserPassword(final String oldPassword, final String password, final String passwordConfirmation, final String token, final String actionToken) {
        new Thread(){
            @Override
            public void run(){
                // interact with the server.
                myAccountInteractorInterface.changePassword(oldPassword, password, passwordConfirmation, token, actionToken);

                // Handle the status returned by the interactor.
                handleRemoteStatus();
            }
        }.start();
    }


    /**
     * Only passwordChanged and error reach the view; any other status ends without a callback.
     */
    private void handleRemoteStatus() {
        switch (myAccountInteractorInterface.getRemoteStatus()) {
            case passwordChanged:
                myAccountViewInterface.completePasswordChanged();
                break;
            case error:
                myAccountViewInterface.showError(myAccountInteractorInterface.getErrorTypes());
        }
    }
}
