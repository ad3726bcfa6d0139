/*
 * Adds a password change taking the old password, the new one twice, a session token and an action
 * token.
 */
package com.pelvoria.segundamano.user.interactors;

import com.pelvoria.segundamano.user.remote.UserRemoteStatusInterface;

public interface MyAccountInteractorInterface extends UserRemoteStatusInterface {
    void changePassword (String oldPassword,
                         String password,
                         String passwordConfirmation,
                         String token,
                         String action_token);
}
