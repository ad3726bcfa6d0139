/*
 * Callbacks for ad deletion: on success they receive the ad id, on failure the ErrorType-keyed
 * messages.
 */
package com.pelvoria.segundamano.user.views;

import com.pelvoria.segundamano.user.remote.UserRemoteStatusInterface;

import java.util.Map;

public interface DeletionSurveyView {
    void completeDelete(String adId);
    void showError(Map<UserRemoteStatusInterface.ErrorType, String> errors);
}
