/*
 * Minimal view contract with only an error callback; MyAdsViewInterface builds on it.
 */
package com.pelvoria.segundamano.user.views;

import com.pelvoria.segundamano.user.remote.UserRemoteStatusInterface;

import java.util.Map;

public interface StatisticsViewInterface {
    void showError(Map<UserRemoteStatusInterface.ErrorType, String> errors);
}
