/*
 * Contract for loading one ad's data by id with the user's tokens.
 */
package com.pelvoria.segundamano.user.presenters;

public interface EditUserAdPresenterInterface {
    void retrieveUserAd(String adId, String token, String deviceToken);
}
