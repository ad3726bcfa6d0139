/*
 * Ad-edit callbacks: completeAdRetrieve gets a raw, untyped Map, and showError also receives the
 * ad id.
 */
package com.pelvoria.segundamano.user.views;

import com.pelvoria.segundamano.user.remote.UserRemoteStatusInterface;

import java.util.Map;

public interface EditUserAdViewInterface {
    void completeAdRetrieve(Map adInfo);
    void showError(Map<UserRemoteStatusInterface.ErrorType, String> errors, String adId);
}
