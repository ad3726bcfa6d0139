/*
 * Adds the ad deletion request, with its reason, detail and duration, to the shared remote state
 * contract.
 */
package com.pelvoria.segundamano.user.interactors;

import com.pelvoria.segundamano.user.remote.UserRemoteStatusInterface;

public interface DeletionSurveyInteractorInterface extends UserRemoteStatusInterface {
    void deleteAd (String adID, String token, String deviceID, String deletionReason, String deletionDetail, String deletionDuration);
}
