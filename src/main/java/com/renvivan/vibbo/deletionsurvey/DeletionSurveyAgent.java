/*
 * Forwards deleteAd unchanged to DeletionSurveyAPI and defines the three unchecked exceptions that
 * the API throws into the returned Single. Subscribers can tell apart by type an empty decrypted
 * reply, a rejected session and an ad that was already deleted.
 */
package com.renvivan.vibbo.deletionsurvey;

import io.reactivex.Single;

public class DeletionSurveyAgent {
    private DeletionSurveyAPI api;

    public DeletionSurveyAgent(DeletionSurveyAPI api) {
        this.api = api;
    }

    public Single<String> deleteAd(String adId, String token, String deviceId, Reason reason,
                                   String details) {
        return api.deleteAd(adId, token, deviceId, reason, details);
    }

    public static class NetworkUnavailable extends RuntimeException {
        public NetworkUnavailable() {
            super("Network unavailable");
        }
    }

    public static class NotValidSessionError extends RuntimeException {
        public NotValidSessionError() {
            super("Not valid session");
        }
    }

    public static class AdAlreadyDeletedError extends RuntimeException {
        public AdAlreadyDeletedError() {
            super("Ad already deleted");
        }
    }
}
