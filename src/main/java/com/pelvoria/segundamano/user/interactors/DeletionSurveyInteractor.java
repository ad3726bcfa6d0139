/*
 * Deletes an ad through UserAPI and records the outcome as a state the caller reads afterwards.
 * deleteAd sets the state to deletingAd and makes the blocking request. callbackDeleteAd then maps
 * the reply to adDeleted, adAlreadyDeleted or error, and on error also replaces the error type
 * map. Callers poll getRemoteStatus and getErrorTypes after deleteAd returns.
 */
package com.pelvoria.segundamano.user.interactors;

import com.pelvoria.segundamano.user.entities.UserAPI;
import com.pelvoria.segundamano.user.entities.UserAPIInterface;
import com.pelvoria.segundamano.user.remote.UserRemoteDataInterface;
import com.pelvoria.segundamano.user.remote.UserRemoteStatusInterface;

import java.util.HashMap;
import java.util.Map;

public class DeletionSurveyInteractor implements DeletionSurveyInteractorInterface {

    private UserRemoteStatusInterface.State remoteStatus;
    /**
     * Null until the first error; a later success changes only remoteStatus, so the last error map
     * stays readable.
     */
    private Map<UserRemoteStatusInterface.ErrorType, String> errorTypes;
    private UserAPIInterface api;

    public DeletionSurveyInteractor (UserRemoteDataInterface userRemoteDataInterface) {
        setRemoteStatus(UserRemoteStatusInterface.State.initial);
        api = new UserAPI (userRemoteDataInterface);
    }

    @Override
    public void deleteAd(String adID, String token, String deviceID, String deletionReason, String deletionDetail, String deletionDuration) {
        this.setRemoteStatus(UserRemoteStatusInterface.State.deletingAd);

        // The request runs on the calling thread, so the final state is set before deleteAd
        // returns.
        callbackDeleteAd(api.deleteAd(adID, token, deviceID, deletionReason, deletionDetail, deletionDuration));
    }

    private void callbackDeleteAd(Map map) {
        if (map != null) {
            if (map.get("status") != null) {
                // Uses contains rather than equals, so any status text that includes TRANS_OK
                // counts as deleted.
                if (map.get("status").toString().contains("TRANS_OK")) {
                    this.setRemoteStatus(UserRemoteStatusInterface.State.adDeleted);
                } else if (map.containsKey("error") && map.get("error").toString().contains("ERROR_AD_ALREADY_DELETED")) {
                    this.setRemoteStatus(UserRemoteStatusInterface.State.adAlreadyDeleted);
                } else {
                    this.setRemoteErrorStatusWithType(new HashMap<ErrorType, String>() {{put(ErrorType.deletedAd, "");}});
                }
            } else {
                this.setRemoteErrorStatusWithType(new HashMap<ErrorType, String>() {{put(ErrorType.deletedAd, "");}});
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
