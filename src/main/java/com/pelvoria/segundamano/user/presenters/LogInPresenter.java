/*
 * Runs log-in and password recovery on background threads and reports the outcome to the view.
 * Both operations share one interactor, and the shared handleRemoteStatus reads its last status,
 * so each worker locks the interactor around the call and the status read.
 */
package com.pelvoria.segundamano.user.presenters;

import com.pelvoria.segundamano.user.interactors.UserInteractorInterface;
import com.pelvoria.segundamano.user.views.LogInViewInterface;

public class LogInPresenter implements LogInPresenterInterface {
    protected UserInteractorInterface userInteractorInterface;
    protected LogInViewInterface logInViewInterface;

    public LogInPresenter(UserInteractorInterface newUserInteractorInterface, LogInViewInterface newLogInViewInterface) {
        this.userInteractorInterface = newUserInteractorInterface;
        this.logInViewInterface = newLogInViewInterface;
    }

    @Override
    public void logIn(final String email, final String password, final String deviceId) {
        new Thread(){
            @Override
            public void run(){
                // Holding the lock across both steps keeps a second worker on this presenter from
                // running its interactor call between this call and its status read.
                synchronized (userInteractorInterface) {
                    // interact with the server.
                    userInteractorInterface.logIn(email, password, deviceId);

                    // Handle the status returned by the interactor.
                    handleRemoteStatus();
                }
            }
        }.start();
    }

    @Override
    public void recoverPassword(final String email) {
        new Thread(){
            @Override
            public void run(){
                // Same lock as logIn, so the two operations run one at a time on this interactor.
                synchronized (userInteractorInterface) {
                    // interact with the server.
                    userInteractorInterface.recoverPassword(email);

                    // Handle the status returned by the interactor.
                    handleRemoteStatus();
                }
            }
        }.start();
    }

    /**
     * Maps the status to one view callback; statuses that match no case produce no callback.
     */
    private void handleRemoteStatus() {
        switch (userInteractorInterface.getRemoteStatus()) {
            case userLogged:
                logInViewInterface.completeLogIn();
                break;
            case passwordRecovered:
                logInViewInterface.passwordRecoveredMessage();
                break;
            case error:
                logInViewInterface.showError(userInteractorInterface.getErrorTypes());
        }
    }
}
