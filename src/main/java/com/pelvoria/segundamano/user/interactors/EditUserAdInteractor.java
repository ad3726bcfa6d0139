/*
 * Fetches one ad's details for editing and keeps the reply for the caller. retrieveAdInfo sets
 * retrievingAdInfo and calls UserAPI on the calling thread. callbackRetrieveAdInfo stores the
 * whole map and sets adInfoRetrieved only when the status equals TRANS_OK. Any other reply gives a
 * retrieveAdInfo error, and a null reply gives a connection error.
 */
package com.pelvoria.segundamano.user.interactors;

import com.pelvoria.segundamano.user.entities.UserAPI;
import com.pelvoria.segundamano.user.entities.UserAPIInterface;
import com.pelvoria.segundamano.user.remote.UserRemoteDataInterface;
import com.pelvoria.segundamano.user.remote.UserRemoteStatusInterface;

import java.util.HashMap;
import java.util.Map;

public class EditUserAdInteractor implements EditUserAdInteractorInterface {

    private UserRemoteStatusInterface.State remoteStatus;
    private Map<UserRemoteStatusInterface.ErrorType, String> errorTypes;
    /**
     * Set only on success; after a failed call it still holds the previous reply, or null if no
     * call succeeded, so read it only when the state is adInfoRetrieved.
     */
    private Map response;
    private UserAPIInterface api;

    public EditUserAdInteractor (UserRemoteDataInterface userRemoteDataInterface) {
        setRemoteStatus(UserRemoteStatusInterface.State.initial);
        api = new UserAPI (userRemoteDataInterface);
    }
    @Override
    public void retrieveAdInfo(String adID, String token, String deviceID) {
        this.setRemoteStatus(UserRemoteStatusInterface.State.retrievingAdInfo);

        callbackRetrieveAdInfo(api.retrieveAdInfo(adID, token, deviceID));
    }

    @Override
    public Map getResponse() {
        return response;
    }

    private void callbackRetrieveAdInfo(Map map) {
        if (map != null) {
            // Uses exact equals, so a status that merely contains TRANS_OK is a failure here,
            // unlike the contains test in DeletionSurveyInteractor.
            if (map.get("status") != null && map.get("status").equals("TRANS_OK")) {
                response = map;
                this.setRemoteStatus(UserRemoteStatusInterface.State.adInfoRetrieved);
            } else {
                this.setRemoteErrorStatusWithType(new HashMap<ErrorType, String>() {{put(ErrorType.retrieveAdInfo, "");}});
            }
        } else {
            this.setRemoteErrorStatusWithType(new HashMap<ErrorType, String>() {{put(ErrorType.connection, "");}});
        }
    }

    @Override
    public UserRemoteStatusInterface.State getRemoteStatus() {
        return remoteStatus;
    }
    @Override
    public Map<UserRemoteStatusInterface.ErrorType, String> getErrorTypes() {
        return errorTypes;
    }

    @Override
    public void setRemoteStatus(UserRemoteStatusInterface.State newState) {
        this.remoteStatus = newState;
    }

    @Override
    public void setRemoteErrorStatusWithType(Map<UserRemoteStatusInterface.ErrorType, String> newErrorTypes) {
        this.remoteStatus = UserRemoteStatusInterface.State.error;
        this.errorTypes = newErrorTypes;
    }
}
