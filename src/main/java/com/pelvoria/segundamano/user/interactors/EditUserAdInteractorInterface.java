/*
 * Adds fetching an ad's details and reading the stored reply to the shared remote state contract.
 */
package com.pelvoria.segundamano.user.interactors;

import com.pelvoria.segundamano.user.remote.UserRemoteStatusInterface;

import java.util.Map;

public interface EditUserAdInteractorInterface extends UserRemoteStatusInterface {
    void retrieveAdInfo (String adID, String token, String deviceID);
    Map getResponse();
}
