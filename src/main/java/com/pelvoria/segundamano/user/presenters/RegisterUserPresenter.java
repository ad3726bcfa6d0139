/*
 * Creates a new account on a background thread, passing name, email, password and their
 * confirmations plus device identifiers to the interactor, then tells the view of success or of
 * the errors.
 */
package com.pelvoria.segundamano.user.presenters;

import com.pelvoria.segundamano.user.interactors.UserInteractorInterface;
import com.pelvoria.segundamano.user.views.RegisterUserViewInterface;

public class RegisterUserPresenter implements RegisterUserPresenterInterface {
    protected UserInteractorInterface userInteractorInterface;
    protected RegisterUserViewInterface registerUserViewInterface;

    public RegisterUserPresenter(UserInteractorInterface newUserInteractorInterface, RegisterUserViewInterface newRegisterUserViewInterface) {
        this.userInteractorInterface = newUserInteractorInterface;
        this.registerUserViewInterface = newRegisterUserViewInterface;
    }

    @Override
    public void createNewUser(final String name, final String email, final String emailConfirmation, final String password, final String passwordConfirmation, final String deviceToken, final String deviceId) {
        new Thread(){
            @Override
            public void run(){
                // interact with the server.
                userInteractorInterface.registerUser(name, email, emailConfirmation, password, passwordConfirmation, deviceToken, deviceId);

                // Handle the status returned by the interactor.
                handleRemoteStatus();
            }
        }.start();
    }

    /**
     * Errors go to showErrors in one call; statuses other than userCreated and error produce no
     * view call.
     */
    private void handleRemoteStatus() {
        switch (userInteractorInterface.getRemoteStatus()) {
            case userCreated:
                registerUserViewInterface.completeRegister();
                break;
            case error:
                registerUserViewInterface.showErrors(userInteractorInterface.getErrorTypes());
        }
    }
}
