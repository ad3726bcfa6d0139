/*
 * Declares the user and ad operations the interactors call; each takes plain strings and returns
 * the reply as a raw Map, or null when UserAPI gets no usable reply.
 */
package com.pelvoria.segundamano.user.entities;

import java.util.Map;

public interface UserAPIInterface {

    Map registerNewUser (String name,
                                String email,
                                String emailConfirmation,
                                String password,
                                String passwordConfirmation,
                                String deviceToken,
                                String deviceID);
    Map login (String email, String password, String deviceToken);
    Map logout (String token);
    Map changePassword (String oldPassword,
                               String password,
                               String passwordConfirmation,
                               String token,
                               String actionToken);
    Map changeEmail(String email, String emailConfirmation, String token, String actionToken);
    Map changeName (String name, String token, String actionToken);
    Map recoverPassword (String email);
    /**
     * Unlike the account calls, deleteAd and retrieveAdInfo go to separate ad endpoints in UserAPI
     * with encrypted requests, but callers see the same Map-or-null result.
     */
    Map deleteAd (String adID, String token, String deviceID, String deletionReason, String deletionDetail, String deletionDuration);
    Map retrieveAdList (String token, String actionToken);
    Map retrieveAdInfo (String adID, String token, String deviceID);
    Map preRegister (String name, String email);
    Map retrieveStatus (String email);
}
