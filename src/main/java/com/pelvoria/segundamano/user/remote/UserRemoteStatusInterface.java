/*
 * Tracks a remote operation's progress as a single State value alongside a map from ErrorType to
 * message text, so callers can read both after a call.
 */
package com.pelvoria.segundamano.user.remote;

import java.util.Map;

public interface UserRemoteStatusInterface {

    /**
     * Most operations come as an in-progress and a finished pair (loggingIn and userLogged, for
     * example); error is one shared failure state whose details live in the error map.
     */
    public enum State {
        initial,
        registeringNewUser,
        loggingIn,
        userCreated,
        userLogged,
        loggingOut,
        userLoggedOut,
        recoveringPassword,
        passwordRecovered,
        deletingAd,
        adDeleted,
        retrievingAds,
        adsRetrieved,
        retrievingAdInfo,
        adInfoRetrieved,
        changingPassword,
        passwordChanged,
        preregisteringNewUser,
        statusRetrieved,
        retrievingStatus,
        error,
        adAlreadyDeleted,
    }

    /**
     * Keys for the error map: some name form fields, others name operations or the connection, so
     * one map can hold field-level and call-level messages.
     */
    public enum ErrorType {
        name,
        email,
        emailConfirmation,
        password,
        passwordConfirmation,
        token,
        accountExists,
        login,
        logout,
        recoverPassword,
        deletedAd,
        retrieveAds,
        retrieveAdInfo,
        changePassword,
        userStatus,
        connection
    }

    void setRemoteStatus(State remoteStatus);
    State getRemoteStatus();
    /**
     * Takes the same Map type that the views' showError methods accept.
     */
    void setRemoteErrorStatusWithType(Map<ErrorType, String> errorType);
    Map<ErrorType, String> getErrorTypes();
}
