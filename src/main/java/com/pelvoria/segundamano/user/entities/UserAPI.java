/*
 * Wraps the remote user and ad services behind plain method calls that return parsed JSON replies
 * as maps. Most methods put named parameters into a list and pass it, with an action name, to
 * getMapFromUserAPIRequest. That method appends the action to the user API base URL, sends a GET
 * through the injected remote data object and converts a non-empty JSON reply into a Map. deleteAd
 * instead hand-builds a JSON command and sends it as an encrypted POST, and retrieveAdInfo builds
 * a query string for an encrypted GET. Each method returns null when the reply is null or empty or
 * when any exception is thrown, and the interactors read null as a connection error.
 */
package com.pelvoria.segundamano.user.entities;

import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.user.remote.UserRemoteDataInterface;
import com.pelvoria.segundamano.utils.JSONObjectUtils;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Entity to connect with User API methods
 */
public class UserAPI implements UserAPIInterface {

    /**
     * Performs every network call; set once in the constructor and shared by all methods. A null
     * value makes each call fail inside its try block and return null.
     */
    private UserRemoteDataInterface userRemoteDataInterface;

    public UserAPI (UserRemoteDataInterface userRemoteDataInterface) {
        this.userRemoteDataInterface = userRemoteDataInterface;
    }

    public Map registerNewUser (String name,
                                String email,
                                String emailConfirmation,
                                String password,
                                String passwordConfirmation,
                                String deviceToken,
                                String deviceID) {

        // The capacity is only a starting size; ArrayList grows, so all eight parameters below are
        // kept.
        List<NameValuePair> paramsRequest = new ArrayList<>(6);

        paramsRequest.add (new BasicNameValuePair ("name", name));
        paramsRequest.add (new BasicNameValuePair ("email", email));
        paramsRequest.add (new BasicNameValuePair ("emailVerf", emailConfirmation));
        paramsRequest.add (new BasicNameValuePair ("passwd", password));
        paramsRequest.add (new BasicNameValuePair ("passwdVerf", passwordConfirmation));
        paramsRequest.add (new BasicNameValuePair ("device_token", deviceToken));
        paramsRequest.add (new BasicNameValuePair ("deviceid", deviceID));
        // Fixed origin value, also sent as user_delete_origin by deleteAd.
        paramsRequest.add (new BasicNameValuePair ("origin", "53"));

        return getMapFromUserAPIRequest("create", paramsRequest);
    }

    /**
     * The deviceToken argument is sent under the deviceid key; the result is whatever the login
     * action returns, or null on failure.
     */
    public Map login (String email,
                                String password,
                                String deviceToken) {

        List<NameValuePair> paramsRequest = new ArrayList<>(2);

        paramsRequest.add (new BasicNameValuePair ("email", email));
        paramsRequest.add (new BasicNameValuePair ("passwd", password));
        paramsRequest.add (new BasicNameValuePair ("deviceid", deviceToken));

        return getMapFromUserAPIRequest("login", paramsRequest);
    }
    public Map logout (String token) {

        List<NameValuePair> paramsRequest = new ArrayList<>(1);

        paramsRequest.add (new BasicNameValuePair ("token", token));

        return getMapFromUserAPIRequest("logout", paramsRequest);
    }

    /**
     * Sends both the session token and the action token; MyAccountInteractor reads a replacement
     * actionToken from the returned map.
     */
    public Map changePassword (String oldPassword,
                               String password,
                               String passwordConfirmation,
                               String token,
                               String actionToken) {

        List<NameValuePair> paramsRequest = new ArrayList<>(4);

        paramsRequest.add (new BasicNameValuePair ("oldPasswd", oldPassword));
        paramsRequest.add (new BasicNameValuePair ("passwd", password));
        paramsRequest.add (new BasicNameValuePair ("passwdVerf", passwordConfirmation));
        paramsRequest.add (new BasicNameValuePair ("token", token));
        paramsRequest.add (new BasicNameValuePair ("action_token", actionToken));

        return getMapFromUserAPIRequest("change_password", paramsRequest);
    }

    public Map changeEmail(String email, String emailConfirmation, String token, String actionToken) {

        List<NameValuePair> paramsRequest = new ArrayList<>(4);

        paramsRequest.add (new BasicNameValuePair ("email", email));
        paramsRequest.add (new BasicNameValuePair ("emailVerf", emailConfirmation));
        paramsRequest.add (new BasicNameValuePair ("token", token));
        paramsRequest.add (new BasicNameValuePair ("action_token", actionToken));

        return getMapFromUserAPIRequest("change_email", paramsRequest);
    }

    public Map changeName (String name, String token, String actionToken) {

        List<NameValuePair> paramsRequest = new ArrayList<>(3);

        paramsRequest.add (new BasicNameValuePair ("name", name));
        paramsRequest.add (new BasicNameValuePair ("token", token));
        paramsRequest.add (new BasicNameValuePair ("action_token", actionToken));

        return getMapFromUserAPIRequest("change_name", paramsRequest);
    }

    public Map recoverPassword (String email) {

        List<NameValuePair> paramsRequest = new ArrayList<>(1);

        paramsRequest.add (new BasicNameValuePair ("email", email));

        return getMapFromUserAPIRequest("recover_password", paramsRequest);
    }

    /**
     * Builds the command as JSON text instead of using the parameter-list path, passing every
     * value through jsonValue so quotes and backslashes in user text are escaped. For adID 7 and
     * token t the text contains "token":"t","id":"7" and ends with the fixed origin and commit
     * fields.
     */
    @Override
    public Map deleteAd(String adID, String token, String deviceID, String deletionReason, String deletionDetail, String deletionDuration) {

        String command = "{\"cmd\":\"deletead\",\"device_id\":" + jsonValue(deviceID) + ",\"token\":" + jsonValue(token) + ",\"id\":" + jsonValue(adID) + ",\"user_delete_reason\":" + jsonValue(deletionReason)
                + ",\"user_delete_detail\":" + jsonValue(deletionDetail) + ",\"user_delete_duration\":" + jsonValue(deletionDuration) + ",\"user_delete_origin\":\"53\",\"commit\":\"1\"}";

        try {
            URI uri = new URI(Constants.URL_CMDAPI);
            // Any failure here, whether a bad URI, a network error or a reply that is not a JSON
            // object, lands in the catch and the method returns null.
            String result = userRemoteDataInterface.sendEncryptedPostRequest(uri, command);
            if (result != null && !result.equals("")) {
                JSONObject jsonObject = new JSONObject(result);

                Map mapResponse = JSONObjectUtils.toMap (jsonObject);
                return mapResponse;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // Quotes and escapes a value for the hand-built JSON command
    private static String jsonValue(String value) {
        // String.valueOf turns a null argument into the text null, so it is sent as the quoted
        // string "null" rather than JSON null; a value a"b becomes "a\"b" with the surrounding
        // quotes included.
        return JSONObject.quote(String.valueOf(value));
    }

    @Override
    public Map retrieveAdList(String token, String actionToken) {
        List<NameValuePair> paramsRequest = new ArrayList<>(1);

        paramsRequest.add (new BasicNameValuePair ("token", token));
        paramsRequest.add (new BasicNameValuePair ("action_token", actionToken));

        return getMapFromUserAPIRequest("get_ads", paramsRequest);
    }

    @Override
    public Map retrieveAdInfo(String adID, String token, String deviceID) {
        // Values are joined as given, so adID 12, token t and deviceID d give
        // list_id=12&token=t&device_id=d; a null argument appears as the text null.
        String command = "list_id=" + adID + "&token=" + token + "&device_id=" + deviceID;

        try {
            URI uri = new URI(Constants.URL_API_AD + "get");
            String result = userRemoteDataInterface.sendEncryptedGetRequestForEditAd(uri, command);
            if (result != null && !result.equals("")) {
                JSONObject jsonObject = new JSONObject(result);

                Map mapResponse = JSONObjectUtils.toMap (jsonObject);
                return mapResponse;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public Map preRegister (String name, String email) {

        List<NameValuePair> paramsRequest = new ArrayList<>(2);

        paramsRequest.add (new BasicNameValuePair ("name", name));
        paramsRequest.add (new BasicNameValuePair ("email", email));

        return getMapFromUserAPIRequest("user_preregister", paramsRequest);
    }

    public Map retrieveStatus (String email) {

        List<NameValuePair> paramsRequest = new ArrayList<>(1);

        paramsRequest.add (new BasicNameValuePair ("email", email));

        return getMapFromUserAPIRequest("get_user_status", paramsRequest);
    }

    /**
     * Shared path for the list-based methods: the action is appended to URL_API_USER, so login
     * requests URL_API_USER followed by login. A null or empty reply returns null without parsing.
     * Any exception from the request, the JSON parse or the map conversion is printed and also
     * yields null, so callers cannot tell these failures apart.
     */
    private Map getMapFromUserAPIRequest (String action, List<NameValuePair> paramsRequest) {
        try {
            String result = userRemoteDataInterface.sendGetRequestWithParamsInURL(Constants.URL_API_USER + action, paramsRequest);

            if (result != null && !result.equals("")) {
                JSONObject jsonObject = new JSONObject(result);

                Map mapResponse = JSONObjectUtils.toMap (jsonObject);
                return mapResponse;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
