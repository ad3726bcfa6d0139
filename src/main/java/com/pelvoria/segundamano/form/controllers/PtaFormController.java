/*
 * Drives the ad-posting form on top of FormController. It saves and restores field values as a
 * JSON array of single-key objects, fills the user fields from the current user, and posts the ad
 * in stages. sendForm validates on a background thread, and responseSendForm then either marks
 * field errors or moves on to login or registration through the PTAUserPresenter, whose results
 * come back through the PTAUserViewInterface methods here. completeAdInsertion inserts the ad, and
 * a final clearfree call finishes it. Each stage reports progress only through the integer
 * ptaStatus, which observers receive on every change, and the api handler kept by sendForm is
 * reused by the later stages.
 */
package com.pelvoria.segundamano.form.controllers;

import com.pelvoria.segundamano.form.SMField;
import com.pelvoria.segundamano.form.SMFieldImage;
import com.pelvoria.segundamano.form.controllers.interfaces.ApiHandlerInterface;
import com.pelvoria.segundamano.form.controllers.interfaces.GeocoderInterface;
import com.pelvoria.segundamano.form.controllers.interfaces.RemoteDataInterface;
import com.pelvoria.segundamano.user.interactors.UserInteractor;
import com.pelvoria.segundamano.user.models.User;
import com.pelvoria.segundamano.user.models.UserInterface;
import com.pelvoria.segundamano.user.presenters.PTAUserPresenter;
import com.pelvoria.segundamano.user.presenters.PTAUserPresenterInterface;
import com.pelvoria.segundamano.user.remote.UserRemoteDataInterface;
import com.pelvoria.segundamano.user.remote.UserRemoteStatusInterface;
import com.pelvoria.segundamano.user.views.PTAUserViewInterface;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PtaFormController extends FormController implements PTAUserViewInterface {
    // ** Pta Form Status
    private int ptaStatus;
    private ApiHandlerInterface api;
    /**
     * Text after the colon of an ERROR_BLANK company_ad or datares reply; cleared on each
     * checkHasMaxAds call.
     */
    private String sendErrorMsg = "";
    /**
     * Key of the last field named in a TRANS_ERROR reply that exists but is hidden; empty when
     * none was hidden or the field is unknown.
     */
    private String errorUnexpectedFieldKey = "";
    /**
     * Source of the token, name, email and phone for the form, and of the logged-in state that
     * decides which checks and steps apply.
     */
    private UserInterface user;
    private PTAUserPresenterInterface ptaUserPresenter;




    // ** Constructor
    public PtaFormController(JSONObject pDicBConf, JSONArray pRules, RemoteDataInterface dataInterface, GeocoderInterface geocoderInterface, UserInterface userInterface, UserRemoteDataInterface userRemoteDataInterface)
    {
        super(pDicBConf, pRules, dataInterface, geocoderInterface);
        user = userInterface;
        // The presenter uses this controller as its view, so its results arrive through showLogIn,
        // showRegisterUser, completeAdInsertion and the other overrides below.
        ptaUserPresenter = new PTAUserPresenter(new UserInteractor(userRemoteDataInterface), this);
    }

    /**
     * Copies the user's data into the form and writes an empty string for any null value, so each
     * of these fields is always set.
     */
    public void setFormUserInfo()
    {
        setValue("token", (user.getToken() != null) ? user.getToken() : "");
        setValue("name", (user.getName() != null) ? user.getName() : "");
        setValue("email", (user.getEmail() != null) ? user.getEmail() : "");
        // The confirmation is filled with the same email, so a prefilled form passes the match
        // check in responseSendForm.
        setValue("email_confirmation", (user.getEmail() != null) ? user.getEmail() : "");
        // In edit mode (a non-empty ad_id) the phone already on the ad is left in place.
        if(!isEditMode())
            setValue("phone", (user.getTelephone() != null) ? user.getTelephone() : "");
    }

    /**
     * Builds JSON array text with one single-key object per non-empty field. For example, title
     * "Bike" and price "50" give [{"title":"Bike"},{"price":"50"}]. It returns an empty string,
     * not "[]", when no field has a value or the dictionary is null.
     */
    public String serialize() {
        StringBuilder strPtaForm = new StringBuilder();
        if(fieldsDictionary != null) {
            SMField category = fieldsDictionary.get("category");
            // A category whose sublevel list exists but has no chosen value is dropped, so a
            // half-chosen category chain is never stored; an empty sublevel2 also clears
            // sublevel1.
            if( category != null && !category.getValue().equals(""))
            {
                SMField sublevel1 = fieldsDictionary.get("sublevel1");
                SMField sublevel2 = fieldsDictionary.get("sublevel2");
                if(sublevel1 != null && sublevel1.getDataList() != null && sublevel1.getValue().equals(""))
                {
                    category.setValue("");
                }
                if(sublevel2 != null && sublevel2.getDataList() != null && sublevel2.getValue().equals(""))
                {
                    category.setValue("");
                    if(sublevel1 != null) sublevel1.setValue("");
                }
            }
            for (SMField field : fieldsDictionary.values())
            {
                if(field != null && field.getValue() != null && ! field.getValue().equals("")) {
                    // The first object opens the array, and every later one is preceded by a
                    // comma.
                    strPtaForm.append((strPtaForm.length() == 0) ? "[" : ",");
                    // Image values are written unquoted, so they must already be JSON text; other
                    // values are escaped as JSON strings by JSONObject.quote.
                    if(field instanceof SMFieldImage)
                        strPtaForm.append(String.format("{\"%s\":%s}", field.getKey(), (field.getValue().equals("") ? "\"\"" : field.getValue())));
                    else
                        strPtaForm.append(String.format("{\"%s\":%s}", field.getKey(), JSONObject.quote(field.getValue())));
                }
            }
            if(strPtaForm.length() > 0)
                strPtaForm.append("]");
        }
        return strPtaForm.toString();
    }

    /**
     * Restores text written by serialize. Unparseable text leaves the form untouched; a malformed
     * element is skipped while the rest still load.
     */
    public void deserialize(String strPtaForm) {
        JSONArray ptaForm = null;
        try {
            ptaForm = new JSONArray(strPtaForm);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (ptaForm != null)
        {
            // User data is set first, and saved name, email and confirmation entries are skipped,
            // so the current user's details win over stored ones.
            setFormUserInfo();
            for (int i = 0; i < ptaForm.length(); i++)
            {
                try {
                    JSONObject paramObject = (JSONObject) ptaForm.get(i);
                    // Only the first key of each object is read, matching the single-key objects
                    // that serialize writes.
                    String key = (String) paramObject.keys().next();
                    String value = paramObject.getString(key);
                    if(! isUserField(key))
                        setValue(key, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    private boolean isUserField(String key) {
        return key.equals("name") || key.equals("email") || key.equals("email_confirmation");
    }


    // ** Getters and Setters
    private void setPtaStatus(int ptaStatus) {
        // Every status change marks the controller changed and notifies observers, even when the
        // value equals the old one.
        this.ptaStatus = ptaStatus;
        setChanged();
        notifyObservers();
    }
    public int getPtaStatus() {return ptaStatus;}
    public String getSendErrorMsg() { return sendErrorMsg; }
    public String getErrorUnexpectedFieldKey() { return errorUnexpectedFieldKey; }
    /**
     * Collects the values sent to the server. Image fields, ignored fields and empty values are
     * left out, and a present ad_id also adds ad_type "edit".
     */
    protected HashMap<String, String> getFieldsValues() {
        HashMap<String, String> fieldsValues = new HashMap<String, String>();
        LinkedHashMap<String, SMField> fieldsToSubmit = getFormFieldsToSubmit();
        for(HashMap.Entry<String, SMField> field : fieldsToSubmit.entrySet())
        {
            String key = field.getKey();
            SMField smfield = field.getValue();
            if(! (smfield instanceof SMFieldImage) && ! smfield.isIgnore() && smfield.getValue() != null && ! smfield.getValue().equals("")) {
                fieldsValues.put(key, smfield.getValue());
                if (key.equals("ad_id"))
                    fieldsValues.put("ad_type", "edit");
            }
        }
        return fieldsValues;
    }

    // Post Ad
    public void sendForm(ApiHandlerInterface apiHandlerInterface)
    {
        // Status 1 is published on the caller's thread before the request starts.
        setPtaStatus(1);
        api = apiHandlerInterface;

        // run() is called directly, so only the inner Thread leaves the caller's thread;
        // validateAd and responseSendForm, with every status change they make, run on that new
        // thread.
        Runnable runnable;
        runnable = new Runnable() {
            @Override
            public void run() {
                new Thread() {
                    public void run() {
                        PtaFormController.this.responseSendForm(apiHandlerInterface.validateAd(getFieldsValues()));
                    }
                }.start();
            }
        };
        runnable.run();
    }

    /**
     * A null reply gives status 10. Otherwise, local checks on the terms field and the email
     * confirmation run first. A TRANS_OK reply with no local errors then goes on to insertion or
     * to the user step.
     */
    public void responseSendForm(JSONObject response) {
        if (response == null) {
            setPtaStatus(10);
        } else {
        
            boolean hasErrorFields = false;
            SMField smCondUso = getFieldWithKey("cond_uso");
            if(smCondUso != null) {
                // A logged-in user is taken to have accepted the terms, so the field is set to
                // "1"; any other user must already have "1" there.
                if(user.isLogged()) {
                    smCondUso.setValue("1");
                    smCondUso.setError(false, "");
                }
                else if (! smCondUso.getValue().equals("1")) {
                    hasErrorFields = true;
                    smCondUso.setError(true, "ERROR_COND_USO_MISSING");
                }
                else
                    smCondUso.setError(false, "");
            }
        
            SMField smEmail = getFieldWithKey("email");
            SMField smEmailConfirmation = getFieldWithKey("email_confirmation");
            if(smEmail != null && smEmailConfirmation != null) {
                // The confirmation has to match the email only for a user who is not logged in.
                if (! user.isLogged() && ! smEmail.getValue().equals(smEmailConfirmation.getValue())) {
                    hasErrorFields = true;
                    smEmailConfirmation.setError(true, "ERROR_EMAILCONF_DISTINCT");
                }
                else
                    smEmailConfirmation.setError(false, "");
            }
        
            if(! hasErrorFields && response.optString("status").equals("TRANS_OK"))
            {
                // This check uses the shared User instance, not the user given to the constructor.
                // When it is false, the presenter decides between login and registration for the
                // form's email.
                if(User.getInstance().isLogged())
                    completeAdInsertion();
                else
                    ptaUserPresenter.shouldRegisterOrLogInUser(getSMField("email").getValue());
            } else {
                // Both checks run before the field loop; checkHasMaxAds also resets sendErrorMsg.
                boolean isFake = checkIsFake(response);
                boolean hasMaxAds = checkHasMaxAds(response);
                boolean hasErrorUnexpected = false;
                errorUnexpectedFieldKey = "";
                if(response.optString("status").equals("TRANS_ERROR")) {
                    Iterator transKeys = response.keys();
                    while(transKeys.hasNext()) {
                        String key = transKeys.next().toString();
                        // Keys other than status, error, company_ad and datares whose value starts
                        // with ERROR_ are treated as field errors.
                        if(key != null && ! key.equals("status") && ! key.equals("error") && ! key.equals("company_ad") && ! key.equals("datares") && response.optString(key).startsWith("ERROR_"))
                        {
                            SMField smfield = getFieldWithKey(key);
                            // A visible field shows its error in place, with ERROR_CONDICIONES_USO
                            // renamed to the terms key used above. An error on a hidden or unknown
                            // field sets status 11 at once.
                            if(smfield != null && smfield.isVisible()) {
                                hasErrorFields = true;
                                String errorName = response.optString(key);
                                if(errorName.equals("ERROR_CONDICIONES_USO"))
                                    errorName = "ERROR_COND_USO_MISSING";
                                smfield.setError(true, errorName);
                            }
                            else
                            {
                                hasErrorUnexpected = true;
                                if(smfield != null)
                                    errorUnexpectedFieldKey = smfield.getKey();
                                setPtaStatus(11);
                            }
                        }
                    }
                }
                // Field errors (7) take priority over a blocked user, ad or image (8), which takes
                // priority over the ad limit (9). Status 11 is set here only if the loop did not
                // already set it. Because the loop may set 11 first, observers can see 11 followed
                // by 7, 8 or 9.
                if(hasErrorFields) {
                    setPtaStatus(7);
                }
                else if(isFake) {
                    setPtaStatus(8);
                }
                else if(hasMaxAds) {
                    setPtaStatus(9);
                }
                else if (! hasErrorUnexpected)
                    setPtaStatus(11);
            }
        
        }
    }

    private boolean checkIsFake(JSONObject response) {
        return (response != null && response.has("error") && (response.optString("error").equals("ERROR_USER_BLOCKED") || response.optString("error").equals("ERROR_AD_BLOCKED") || response.optString("error").equals("ERROR_IMAGE_BLOCKED")));
    }

    /**
     * Reads company_ad, or datares when company_ad is absent, and expects exactly
     * "ERROR_BLANK:<message>". For example, "ERROR_BLANK:limit reached" stores "limit reached" and
     * returns true, while a message holding another colon splits into three parts and returns
     * false.
     */
    private boolean checkHasMaxAds(JSONObject response) {
        boolean result = false;
        sendErrorMsg = "";
        if(response != null && (response.has("company_ad") || response.has("datares"))) {
            String[] error = null;
            if(response.has("company_ad"))
                error = response.optString("company_ad").split(":");
            else if(response.has("datares"))
                error = response.optString("datares").split(":");

            if(error != null && error.length == 2 && error[0].equals("ERROR_BLANK")) {
                sendErrorMsg = error[1];
                result = true;
            }
        }
        return result;
    }

    // ** LOGIN, REGISTER AND INSERTAD USER ACTION
    public void cancelUserAction()
    {
        setPtaStatus(0);
    }
    public void createUserAction(String pass, String deviceId)
    {
        // The password is passed twice, as the password and its confirmation, and the stored
        // device id is sent along with the one given by the caller.
        ptaUserPresenter.registerUser(getSMField("name").getValue(), getSMField("email").getValue(), getSMField("email_confirmation").getValue(), pass, pass, User.getInstance().getDeviceId(), deviceId);
    }
    public void loginUserAction(String pass, String deviceId)
    {
        ptaUserPresenter.logIn(getSMField("email").getValue(), pass, deviceId);
    }

    // ** INSERT AD
    private void sendInsertADRequest()
    {
        // Reuses the api kept by sendForm and sends the images of the imagenes field, which must
        // be an SMFieldImage for the cast to succeed.
        setPtaStatus(1);

        Runnable runnable = null;
        runnable = new Runnable() {
            @Override
            public void run() {
                new Thread() {
                    public void run() {
                        if(api != null)
                            PtaFormController.this.responseInsertAdForm(api.insertAd(true, getFieldsValues(), ((SMFieldImage)getSMField("imagenes")).getImages()));
                    }
                }.start();
            }
        };
        runnable.run();
    }

    public void responseInsertAdForm(JSONObject response) {
        // Only a TRANS_OK reply moves on to clearfree, passing along the returned ad_id and
        // action_id; anything else resets status to 0.
        if(response != null && response.has("status") && response.optString("status").equals("TRANS_OK"))
            sendClearFreeRequest(response.optString("ad_id"), response.optString("action_id"));
        else
            setPtaStatus(0);
    }

    // ** CLEAR FREE
    private void sendClearFreeRequest(final String ad_id, final String action_id)
    {
        setPtaStatus(1);

        Runnable runnable = null;
        runnable = new Runnable() {
            @Override
            public void run() {
                new Thread() {
                    public void run() {
                        // If the api or either id is null, no request is made and no response
                        // handler runs.
                        if(api != null && ad_id != null && action_id != null) {
                            PtaFormController.this.responseClearFreeForm(api.clearfree(ad_id, action_id));
                        }
                    }
                }.start();
            }
        };
        runnable.run();
    }

    public void responseClearFreeForm(JSONObject response) {
        if(response != null && response.optString("status").equals("TRANS_OK"))
        {
            // On success, the phone entered in the form is saved to the user before status 2 is
            // published.
            if(getFieldWithKey("phone") != null && ! getFieldWithKey("phone").getValue().equals(""))
                user.setTelephone(getFieldWithKey("phone").getValue());
            setPtaStatus(2);
        }
        else {
            setPtaStatus(0);
        }
    }

    /**
     * Status 1 is set before the request. completePasswordRecovered later sets 12, and a
     * recoverPassword error sets 13.
     */
    public void rememberUserPass() {
        setPtaStatus(1);
        ptaUserPresenter.recoverPassword(getSMField("email").getValue());
    }

    @Override
    public void showLogIn() {
        setPtaStatus(5);
    }

    @Override
    public void showRegisterUser() {
        setPtaStatus(3);
    }

    @Override
    public void showStatusError() {
        setPtaStatus(0);
    }

    @Override
    public void completeAdInsertion() {
        // The telephone is copied only for a logged-in user, but the insert request is sent either
        // way.
        if(user.isLogged()) {
            user.setTelephone(getSMField("phone").getValue());
        }
        sendInsertADRequest();
    }

    @Override
    public void completePasswordRecovered() {
        setPtaStatus(12);
    }

    @Override
    public void showError(Map<UserRemoteStatusInterface.ErrorType, String> errorTypes) {
        // Only the first matching type is handled, in the order password, recoverPassword,
        // connection. A password error maps status 5 or 6 to 6 and 3 or 4 to 4, and leaves any
        // other status as it is.
        if(errorTypes.containsKey(UserRemoteStatusInterface.ErrorType.password)) {
            if(getPtaStatus() == 5 || getPtaStatus() == 6)
                setPtaStatus(6);
            else if(getPtaStatus() == 3 || getPtaStatus() == 4)
                setPtaStatus(4);
        }
        else if(errorTypes.containsKey(UserRemoteStatusInterface.ErrorType.recoverPassword))
        {
            setPtaStatus(13);
        }
        else if(errorTypes.containsKey(UserRemoteStatusInterface.ErrorType.connection)) {
            setPtaStatus(10);
        }
    }

    private boolean isEditMode() {
        // Edit mode means an ad_id field exists with a non-empty value.
        return (getFieldWithKey("ad_id") != null && getFieldWithKey("ad_id").getValue() != null && getFieldWithKey("ad_id").getValue().length() > 0);
    }

    public void updateFieldsState()
    {
        super.updateFieldsState();

        // The terms field is shown only to users who are not logged in, matching the check in
        // responseSendForm.
        if(fieldsDictionary.containsKey("cond_uso"))
        {
            fieldsDictionary.get("cond_uso").setVisible(! user.isLogged());
        }
    }

}
