/*
 * Changes the user's password through UserAPI and exposes the result as a remote state.
 * changePassword sets changingPassword and makes the blocking request. callbackPasswordChanged
 * sets passwordChanged when the reply status is OK, first storing any new action token on the User
 * singleton. A failed reply sets a changePassword error, and a null reply sets a connection error.
 */
package com.pelvoria.segundamano.user.interactors;

import com.pelvoria.segundamano.user.entities.UserAPI;
import com.pelvoria.segundamano.user.entities.UserAPIInterface;
import com.pelvoria.segundamano.user.models.User;
import com.pelvoria.segundamano.user.remote.UserRemoteDataInterface;
import com.pelvoria.segundamano.user.remote.UserRemoteStatusInterface;

import java.util.HashMap;
import java.util.Map;

public class MyAccountInteractor implements MyAccountInteractorInterface {

    private UserRemoteStatusInterface.State remoteStatus;
    /**
     * Stays null until the first error and is replaced, not merged, by each new error.
     */
    private Map<UserRemoteStatusInterface.ErrorType, String> errorTypes;

    private UserAPIInterface api;

    public MyAccountInteractor (UserRemoteDataInterface userRemoteDataInterface) {
        setRemoteStatus(UserRemoteStatusInterface.State.initial);
        api = new UserAPI (userRemoteDataInterface);
    }

    @Override
    public void changePassword (String oldPassword,
                                String password,
                                String passwordConfirmation,
                                String token,
                                String action_token) {
        this.setRemoteStatus(UserRemoteStatusInterface.State.changingPassword);

        // The reply is handled before this method returns, so callers can read getRemoteStatus
        // straight after.
        callbackPasswordChanged(api.changePassword(oldPassword, password, passwordConfirmation, token, action_token));
    }

    private void callbackPasswordChanged (Map map) {
        if (map != null) {
            // Only the exact status OK counts; any other value, or no status key, is a
            // changePassword error.
            if (map.get("status") != null && map.get("status").equals("OK")) {
                // A missing or empty actionToken keeps the token already on the User, so the next
                // call that needs an action token reuses it.
                if (map.get("actionToken") != null && !map.get("actionToken").equals("")) {
                    User.getInstance().setActionToken(map.get("actionToken").toString());
                }
                this.setRemoteStatus(UserRemoteStatusInterface.State.passwordChanged);
            } else {
                this.setRemoteErrorStatusWithType(new HashMap<ErrorType, String>() {{put(ErrorType.changePassword, "");}});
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
