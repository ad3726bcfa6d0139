/*
 * Drives the user step during ad insertion: it first asks the server whether an email belongs to
 * an active account, then registers the user, logs them in or recovers the password, each on a
 * background thread. All four paths end in one status handler that reads the interactor's last
 * status; only the email lookup also passes the status it got back, which picks the log-in or
 * register screen. Logging in and recovery lock the interactor around the call and the status
 * read.
 */
package com.pelvoria.segundamano.user.presenters;

import com.pelvoria.segundamano.user.interactors.UserInteractorInterface;
import com.pelvoria.segundamano.user.views.PTAUserViewInterface;

public class PTAUserPresenter implements PTAUserPresenterInterface {
    protected UserInteractorInterface userInteractorInterface;
    protected PTAUserViewInterface ptaUserViewInterface;

    public PTAUserPresenter(UserInteractorInterface newUserInteractorInterface, PTAUserViewInterface newPtaUserViewInterface) {
        this.userInteractorInterface = newUserInteractorInterface;
        this.ptaUserViewInterface = newPtaUserViewInterface;
    }

    @Override
    public void shouldRegisterOrLogInUser(final String email) {
        new Thread(){
            @Override
            public void run(){
                // interact with the server.
                UserInteractorInterface.Status status =
                        userInteractorInterface.retrieveStatus(email);

                // Handle the status returned by the interactor.
                handleRemoteStatus(status);
            }
        }.start();
    }

    @Override
    public void registerUser(final String name, final String email, final String emailConfirmation, final String password, final String passwordConfirmation, final String deviceToken, final String deviceId) {
        new Thread(){
            @Override
            public void run(){
                // interact with the server.
                userInteractorInterface.registerUser(name, email, emailConfirmation, password, passwordConfirmation, deviceToken, deviceId);

                // Handle the status returned by the interactor.
                handleRemoteStatus(null);
            }
        }.start();
    }

    @Override
    public void logIn(final String email, final String password, final String deviceId) {
        new Thread(){
            @Override
            public void run(){
                // Keeps another locked worker from running between this call and its status read.
                synchronized (userInteractorInterface) {
                    // interact with the server.
                    userInteractorInterface.logIn(email, password, deviceId);

                    // Handle the status returned by the interactor.
                    handleRemoteStatus(null);
                }
            }
        }.start();
    }

    @Override
    public void recoverPassword(final String email) {
        new Thread(){
            @Override
            public void run(){
                synchronized (userInteractorInterface) {
                    // interact with the server.
                    userInteractorInterface.recoverPassword(email);

                    // Handle the status returned by the interactor.
                    handleRemoteStatus(null);
                }
            }
        }.start();
    }

    private void handleRemoteStatus(UserInteractorInterface.Status status) {
        switch (userInteractorInterface.getRemoteStatus()) {
            case statusRetrieved:
                // A null status here means the handler was reached from a path other than the
                // lookup, or the lookup returned null, so a status error is shown.
                if (status != null) {
                    if (status.equals(UserInteractorInterface.Status.active))
                        ptaUserViewInterface.showLogIn();
                    else
                        ptaUserViewInterface.showRegisterUser();
                } else {
                    ptaUserViewInterface.showStatusError();
                }
                break;
            // Creating an account and logging in end the same way: the view completes the ad
            // insertion.
            case userCreated:
                ptaUserViewInterface.completeAdInsertion();
                break;
            case userLogged:
                ptaUserViewInterface.completeAdInsertion();
                break;
            case passwordRecovered:
                ptaUserViewInterface.completePasswordRecovered();
                break;
            case error:
                ptaUserViewInterface.showError(userInteractorInterface.getErrorTypes());
                break;
            // Any status with no case above also shows the status error.
            default:
                ptaUserViewInterface.showStatusError();
        }
    }
}
