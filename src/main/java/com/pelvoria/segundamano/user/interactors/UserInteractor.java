/*
 * Runs the account operations (register, pre-register, log in, log out, recover password, status
 * lookup) against a UserAPI and turns each returned response map into a state that callers poll.
 * Each public method first sets remoteStatus to an in-progress value, calls the API and gets the
 * map back directly, then passes it to a private callback that sets a final state or an error. On
 * success, register, pre-register and log in copy response fields into the shared User instance
 * and mark it logged in, while log out clears it. Callers read the outcome afterwards through
 * getRemoteStatus and getErrorTypes.
 */
package com.pelvoria.segundamano.user.interactors;

import com.pelvoria.segundamano.user.entities.UserAPI;
import com.pelvoria.segundamano.user.entities.UserAPIInterface;
import com.pelvoria.segundamano.user.models.User;
import com.pelvoria.segundamano.user.remote.UserRemoteDataInterface;
import com.pelvoria.segundamano.user.remote.UserRemoteStatusInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInteractor implements UserInteractorInterface {

    /**
     * Built in the constructor from the given data communication object; every public operation
     * goes through it.
     */
    private UserAPIInterface api;
    /**
     * Outcome of the latest operation: initial at first, the in-progress value while the API call
     * runs, then a success value or error.
     */
    private UserRemoteStatusInterface.State remoteStatus;
    /**
     * Details of the latest failure, keyed by field or cause, with the server message or an empty
     * string. It is null until the first error and is only replaced when an error is set, so it is
     * meaningful only while remoteStatus is error.
     */
    private Map<ErrorType, String> errorTypes;

    public UserInteractor(UserRemoteDataInterface userRemoteDataCommunication) {
        setRemoteStatus(UserRemoteStatusInterface.State.initial);
        api = new UserAPI(userRemoteDataCommunication);
    }

    // Public functions
    public void registerUser(String name, String email, String emailConfirmation, String password, String passwordConfirmation, String deviceToken, String deviceId) {
        setRemoteStatus(UserRemoteStatusInterface.State.registeringNewUser);
        // The response is a raw Map read by string keys such as status, token and error; a null
        // return is handled as a connection failure.
        Map registerResponse = this.api.registerNewUser(name, email, emailConfirmation, password, passwordConfirmation, deviceToken, deviceId);
        callbackUserRegistered(registerResponse, name, email);
    }

    public void logIn(String email, String password, String deviceId) {
        setRemoteStatus(UserRemoteStatusInterface.State.loggingIn);
        Map logInResponse = this.api.login(email, password, deviceId);
        callbackLogIn(logInResponse, email);
    }

    public void recoverPassword(String email) {
        setRemoteStatus(UserRemoteStatusInterface.State.recoveringPassword);
        Map recoverResponse = this.api.recoverPassword(email);
        callbackRecoverPassword(recoverResponse);
    }

    public void logout(String token) {
        setRemoteStatus(UserRemoteStatusInterface.State.loggingOut);
        Map logoutResponse = this.api.logout(token);
        callbackLogOut(logoutResponse);
    }

    public void preRegisterUser(String name, String email) {
        setRemoteStatus(UserRemoteStatusInterface.State.preregisteringNewUser);
        Map response = this.api.preRegister(name, email);
        callbackUserPreRegistered(response, name, email);
    }

    /**
     * Unlike the other operations this one returns its result; the result is null when the
     * response is missing or its status is not OK, and the error is recorded as usual.
     */
    public Status retrieveStatus(String login) {
        setRemoteStatus(UserRemoteStatusInterface.State.retrievingStatus);
        Map response = this.api.retrieveStatus(login);
        return callbackUserStatusRetrieved(response);
    }

    // Private functions
    private Status callbackUserStatusRetrieved(Map response) {
        Status result = null;
        if (response != null) {
            // The comparison uses equals on the stored object, so status must be the String OK;
            // any other value or type goes to the error branch.
            if (response.get("status") != null && response.get("status").equals("OK")) {
                setRemoteStatus(State.statusRetrieved);
                // A missing or unrecognised user_status yields noExists rather than an error.
                if (response.get("user_status") != null) {
                    if (response.get("user_status").equals("deleted")) {
                        result = Status.deleted;
                    } else if (response.get("user_status").equals("created")) {
                        result = Status.created;
                    } else if (response.get("user_status").equals("blocked")) {
                        result = Status.blocked;
                    } else if (response.get("user_status").equals("active")) {
                        result = Status.active;
                    } else if (response.get("user_status").equals("no_exists")) {
                        result = Status.noExists;
                    } else {
                        result = Status.noExists;
                    }
                } else {
                    result = Status.noExists;
                }
            } else {
                // A non-OK status is reported as a userStatus error with an empty message; the
                // server's error list is not parsed here.
                setRemoteErrorStatusWithType(new HashMap<ErrorType, String>() {{
                    put(ErrorType.userStatus, "");
                }});
            }
        } else {
            setRemoteErrorStatusWithType(new HashMap<ErrorType, String>() {{
                put(ErrorType.connection, "");
            }});
        }
        return result;
    }

    /**
     * Pre-registration is handled the same way as registration and also ends in userCreated.
     */
    private void callbackUserPreRegistered(Map response, String name, String email) {
        if (response != null) {
            if (response.get("status") != null && response.get("status").equals("OK")) {
                // User info is stored before logIn, so observers notified by logIn already see the
                // new name and tokens.
                updateUserInfo(response, name, email);
                User.getInstance().logIn();
                setRemoteStatus(State.userCreated);
            } else {
                setErrors(response);
            }
        } else {
            setRemoteErrorStatusWithType(new HashMap<ErrorType, String>() {{
                put(ErrorType.connection, "");
            }});
        }
    }

    private void callbackLogOut(Map logOutResponse) {
        if (logOutResponse != null) {
            if (logOutResponse.get("status") != null && logOutResponse.get("status").equals("OK")) {
                // The state is set before User.logOut notifies observers, so they see
                // userLoggedOut; on log in the order is reversed and observers still see
                // loggingIn.
                setRemoteStatus(State.userLoggedOut);
                User.getInstance().logOut();
            } else {
                setRemoteErrorStatusWithType(new HashMap<ErrorType, String>() {{
                    put(ErrorType.logout, "");
                }});
            }
        } else {
            setRemoteErrorStatusWithType(new HashMap<ErrorType, String>() {{
                put(ErrorType.connection, "");
            }});
        }
    }

    private void callbackRecoverPassword(Map recoverPasswordResponse) {
        if (recoverPasswordResponse != null) {
            if (recoverPasswordResponse.get("status") != null && recoverPasswordResponse.get("status").equals("OK")) {
                setRemoteStatus(State.passwordRecovered);
            } else {
                setRemoteErrorStatusWithType(new HashMap<ErrorType, String>() {{
                    put(ErrorType.recoverPassword, "");
                }});
            }
        } else {
            setRemoteErrorStatusWithType(new HashMap<ErrorType, String>() {{
                put(ErrorType.connection, "");
            }});
        }
    }

    private void callbackLogIn(Map response, String email) {
        if (response != null) {
            if (response.get("status") != null && response.get("status").equals("OK")) {
                // No name is passed, so updateUserInfo takes it from the response's name field;
                // the email stored is the one the caller typed.
                updateUserInfo(response, null, email);
                User.getInstance().logIn();
                setRemoteStatus(State.userLogged);
            } else {
                setErrors(response);
            }
        } else {
            setRemoteErrorStatusWithType(new HashMap<ErrorType, String>() {{
                put(ErrorType.connection, "");
            }});
        }
    }

    /**
     * Empty strings count as absent and are stored as null. For example, token "" with userid "42"
     * stores token null and id "42". The id is always overwritten, possibly with null.
     */
    private void updateUserInfo(Map response, String name, String email) {
        String token = null;
        String actionToken = null;
        String userid = null;

        if (response.get("token") != null && !response.get("token").equals("")) {
            // toString lets non-string values such as numbers be stored as text.
            token = response.get("token").toString();
        }
        if (response.get("actionToken") != null && !response.get("actionToken").equals("")) {
            actionToken = response.get("actionToken").toString();
        }
        if (name == null && response.get("name") != null && !response.get("name").equals("")) {
            name = response.get("name").toString();
        }
        if (response.get("userid") != null && !response.get("userid").equals("")) {
            userid = response.get("userid").toString();
        }

        User.getInstance().setUserInfo(name, email, token, actionToken);
        User.getInstance().setUserId(userid);
    }

    private void callbackUserRegistered(Map response, String name, String email) {
        if (response != null) {
            if (response.get("status") != null && response.get("status").equals("OK")) {
                updateUserInfo(response, name, email);
                User.getInstance().logIn();
                setRemoteStatus(State.userCreated);
            } else {
                setErrors(response);
            }
        } else {
            setRemoteErrorStatusWithType(new HashMap<ErrorType, String>() {{
                put(ErrorType.connection, "");
            }});
        }
    }

    private void setErrors(Map response) {
        // Only a KO status has its error list parsed. Any other non-OK status, or a KO with no
        // usable entries, is reported as a connection error.
        if (response.get("status") != null && response.get("status").equals("KO")) {
            Map<ErrorType, String> errorTypes = getErrorTypes(response);
            if (errorTypes.size() > 0) {
                setRemoteErrorStatusWithType(errorTypes);
            } else {
                setRemoteErrorStatusWithType(new HashMap<ErrorType, String>() {{
                    put(ErrorType.connection, "");
                }});
            }
        } else {
            setRemoteErrorStatusWithType(new HashMap<ErrorType, String>() {{
                put(ErrorType.connection, "");
            }});
        }
    }

    /**
     * A later entry with the same type replaces an earlier one. For example, ERROR_NAME_MISSING
     * followed by ERROR_NAME_TOO_SHORT keeps only the second message under name.
     */
    private Map<ErrorType, String> getErrorTypes(Map registerResponse) {
        Map<ErrorType, String> errorTypes = new HashMap<ErrorType, String>();
        if (registerResponse.get("error") != null) {
            // The error value must be an ArrayList of JSONObject; any other type fails here with
            // ClassCastException.
            ArrayList<JSONObject> list = (ArrayList<JSONObject>) registerResponse.get("error");
            for (int i = 0; i < list.size(); i++) {
                try {
                    String id = list.get(i).getString("id");
                    String msg = list.get(i).getString("msg");
                    ErrorType errorType = parseErrorType(id);
                    errorTypes.put(errorType, msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return errorTypes;
    }

    /**
     * Several server ids fold into one field type; any id not listed here becomes token.
     */
    private ErrorType parseErrorType(String id) {
        ErrorType errorType = null;
        if (id.equals("ERROR_NAME_TOO_SHORT") || id.equals("ERROR_NAME_MISSING")) {
            errorType = ErrorType.name;
        } else if (id.equals("ERROR_ACCOUNT_EMAIL_NOT_FOUND") || id.equals("ERROR_EMAIL_MISSING")) {
            errorType = ErrorType.email;
        } else if (id.equals("ERROR_EMAIL_CONFIRMATION_MISMATCH") || id.equals("ERROR_EMAIL_CONFIRMATION_MISSING")) {
            errorType = ErrorType.emailConfirmation;
        } else if (id.equals("ERROR_ACCOUNT_PASSWD_MISMATCH") || id.equals("ERROR_PASSWD_MISSING") || id.equals("ERROR_PASSWD_INVALID") || id.equals("ERROR_PASSWORD_TOO_SHORT")) {
            errorType = ErrorType.password;
        } else if (id.equals("ERROR_PASSWD_CONFIRMATION_MISMATCH") || id.equals("ERROR_PASSWD_CONFIRMATION_MISSING")) {
            errorType = ErrorType.passwordConfirmation;
        } else if (id.equals("ERROR_ACCOUNT_EMAIL_ALREADY_EXISTS")) {
            errorType = ErrorType.accountExists;
        } else {
            errorType = ErrorType.token;
        }
        return errorType;
    }

    public State getRemoteStatus() {
        return this.remoteStatus;
    }

    /**
     * Returns the field's map itself.
     */
    public Map<ErrorType, String> getErrorTypes() {
        return this.errorTypes;
    }

    public void setRemoteStatus(State remoteStatus) {
        this.remoteStatus = remoteStatus;
    }

    /**
     * Always sets the error state and the map together.
     */
    public void setRemoteErrorStatusWithType(Map<ErrorType, String> errorTypes) {
        this.remoteStatus = State.error;
        this.errorTypes = errorTypes;
    }
}
