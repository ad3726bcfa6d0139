/*
 * Declares the account operations that UserInteractor implements and the Status values
 * retrieveStatus can return, adding them to the state contract inherited from
 * UserRemoteStatusInterface.
 */
package com.pelvoria.segundamano.user.interactors;

import com.pelvoria.segundamano.user.remote.UserRemoteStatusInterface;

public interface UserInteractorInterface extends UserRemoteStatusInterface {

    /**
     * noExists also covers missing or unrecognised user_status values.
     */
    enum Status {deleted, created, blocked, active, noExists}

    void registerUser(String name, String email, String emailConfirmation, String password, String passwordConfirmation, String deviceToken, String deviceId);
    void logIn(String email, String password, String deviceId);
    void recoverPassword(String email);
    void logout(String token);
    void preRegisterUser(String name, String email);
    Status retrieveStatus(String login);

}
