/*
 * Turns three deletion choices into one call to DeletionSurveyAgent.deleteAd, each returning the
 * Single that yields the ad id on success. Only soldOnAnotherSite passes text as the detail
 * argument; the other two pass null, which later becomes an empty string.
 */
package com.renvivan.vibbo.deletionsurvey;

import io.reactivex.Single;

public class AdDeleteUseCase {

    private DeletionSurveyAgent deletionSurveyAgent;

    public AdDeleteUseCase(DeletionSurveyAgent deletionSurveyAgent) {
        this.deletionSurveyAgent = deletionSurveyAgent;
    }

    public Single<String> anotherReason(String adId, String token, String deviceId, Reason reason) {
        return deletionSurveyAgent.deleteAd(adId, token, deviceId, reason, null);
    }

    /**
     * originName travels in the detail slot, so it ends up in user_delete_detail, not in
     * user_delete_origin.
     */
    public Single<String> soldOnAnotherSite(String adId, String token, String deviceId, String originName) {
        return deletionSurveyAgent.deleteAd(adId, token, deviceId, Reason.SOLD_IN_ANOTHER_PLACE, originName);
    }

    public Single<String> soldOnSite(String adId, String token, String deviceId) {
        return deletionSurveyAgent.deleteAd(adId, token, deviceId, Reason.SOLD_ON_SITE, null);
    }
}
