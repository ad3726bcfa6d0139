/*
 * Drives the ad insertion form: it serializes field labels to a JSON array, refills fields from
 * such an array, and submits the ad in three chained background steps. submitAd posts the visible
 * field labels, then handleSubmitResponse either maps errors onto fields or continues. It
 * continues directly when the user has a token, and through the presenter otherwise.
 * continueSubmit uploads the images, and startPublishThread publishes using the ad_id and
 * action_id returned by the upload. Each stage reports progress by calling setStatus with a
 * numeric code that observers read through getStatus.
 */
package com.pelvoria.segundamano.pta;

import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.form.SMField;
import com.pelvoria.segundamano.form.SMFieldImage;
import com.pelvoria.segundamano.form.controllers.FormController;
import com.pelvoria.segundamano.form.controllers.interfaces.ApiHandlerInterface;
import com.pelvoria.segundamano.form.controllers.interfaces.GeocoderInterface;
import com.pelvoria.segundamano.form.controllers.interfaces.RemoteDataInterface;
import com.pelvoria.segundamano.json.JSONArray;
import com.pelvoria.segundamano.json.JSONException;
import com.pelvoria.segundamano.json.JSONObject;
import com.pelvoria.segundamano.tracking.MelrerelTracker;
import com.renvivan.segundamano.user.PrivateUserAgentFactory;
import com.renvivan.segundamano.user.User;
import com.renvivan.segundamano.user.UserAPI;
import com.renvivan.segundamano.user.UserInteractor;
import com.renvivan.segundamano.user.adinsertion.AdInsertionFormControllerPresenterInterface;
import com.renvivan.segundamano.user.adinsertion.AdInsertionShouldRegisterOrLoginPresenter;
import com.renvivan.segundamano.user.adinsertion.AdInsertionShouldRegisterUserViewInterface;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Acts as the presenter's view, so the login check reports back through the same status codes as
 * the submit steps.
 */
public class PtaFormController extends FormController implements AdInsertionShouldRegisterUserViewInterface {

    /**
     * Stored by submitAd and read again by the upload and publish threads; while it is null, those
     * threads do nothing.
     */
    ApiHandlerInterface apiHandler;
    /**
     * Set by extractCompanyAdError: emptied on each call, then filled with the text after
     * ERROR_BLANK when that method reports an error.
     */
    private String companyAdError = "";
    /**
     * Kept from submitAd and passed to trackAdInsertionView.
     */
    private long adId;
    private final User user;
    private final AdInsertionFormControllerPresenterInterface presenter;
    /**
     * Latest code passed to setStatus: 0 failure, 1 sending, 2 published, 3 or 5 user inactive or
     * active, 7 to 11 submit or response errors, 14 cancelled.
     */
    private int status;
    /**
     * getValue() of a hidden field that reported an error; it is reset at the start of each
     * error-handling pass.
     */
    private String lastErrorField = "";

    public PtaFormController(JSONObject data, JSONArray dropFields, RemoteDataInterface remoteData,
                             GeocoderInterface geocoder, User user) {
        super(data, dropFields, remoteData, geocoder);
        this.user = user;
        // The presenter answers checkUserStatus by calling showUserActive, showUserInactive or
        // showError on this object, which become status 5, 3 or 10.
        this.presenter = new AdInsertionShouldRegisterOrLoginPresenter(new UserInteractor(
                UserAPI.create2(Constants.API_URL + Constants.USER_API_PATH), user,
                new PrivateUserAgentFactory(Constants.USER_AGENT)));
        // Registering this object as the view is what lets the presenter's answer reach setStatus.
        presenter.setView(this);
    }

    /**
     * Rellena los campos token, name, email y phone con los datos del usuario
     */
    public void fillUserData() {
        // Missing user data is written as empty strings, so setValue never receives null from
        // here.
        setValue("token", user.getToken() != null ? user.getToken() : "");
        setValue("name", user.getName() != null ? user.getName() : "");
        setValue("email", user.getEmail() != null ? user.getEmail() : "");
        if (!hasAdId()) {
            // si se crea un anuncio (no es edicion) rellena el telefono
            setValue("phone", user.getPhone() != null ? user.getPhone() : "");
        }
    }

    /**
     * Builds a JSON array of one-key objects. Each field with a non-empty label contributes its
     * getValue() as the key and its getLabel() as the value, e.g.
     * [{"subject":"Bici"},{"price":"100"}]. When no field qualifies, it returns an empty string
     * rather than [].
     */
    public String toJsonString() {
        StringBuilder json = new StringBuilder();

        SMField categoria = fields.get("category");
        // When sublevel1 has options but an empty label, category's value3 is cleared; an empty
        // sublevel2 clears value3 on both category and sublevel1.
        if (categoria != null && !categoria.getLabel().equals("")) {
            SMField sublevel1 = fields.get("sublevel1");
            SMField sublevel2 = fields.get("sublevel2");
            if (sublevel1 != null && (sublevel1.getOptions() != null)) {
                if (sublevel1.getLabel().equals("")) {
                    categoria.setValue3("");
                }
            }
            if (sublevel2 != null && (sublevel2.getOptions() != null)) {
                if (sublevel2.getLabel().equals("")) {
                    categoria.setValue3("");
                    if (sublevel1 != null) {
                        sublevel1.setValue3("");
                    }
                }
            }
        }

        for (SMField field : fields.values()) {
            if (field != null && field.getLabel() != null && !field.getLabel().equals("")) {
                json.append((json.length() == 0) ? "[" : ",");

                // Image labels are inserted unquoted, so they must already be JSON text such as an
                // array; every other label goes through JSONObject.quote.
                if (field instanceof SMFieldImage) { // SMFieldImage son pares {"name":[{}]}
                    json.append(String.format(
                            "{\"%s\":%s}",
                            field.getValue(),
                            field.getLabel().equals("") ? "\"\"" : field.getLabel()
                    ));
                } else {
                    json.append(String.format("{\"%s\":%s}", field.getValue(), JSONObject.quote(field.getLabel())));
                }
            }
        }

        if (json.length() > 0) {
            json.append("]");
        }

        return json.toString();
    }

    /**
     * Reverses toJsonString: it parses an array of one-key objects and writes each key and value
     * into the form with setValue. fillUserData runs first and name and email keys are skipped, so
     * the user's name and email win, while token and phone can still be overwritten. If the text
     * does not parse, the stack trace is printed and the form is left unchanged.
     */
    public void handleFormResponse(String response) {
        JSONArray array = null;
        String yValue = null;
        String xValue = null;

        try {
            array = new JSONArray(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (array != null) {
            fillUserData();

            for (int i = 0; i < array.a(); i++) {
                JSONObject jObj = null;
                try {
                    jObj = (JSONObject) array.a(i);
                    // Only the first key yielded by jObj.a() is used; an element that throws
                    // JSONException is skipped and the loop goes on.
                    String name = (String) jObj.a().next();
                    String value = jObj.get(name).toString();

                    if (!isUserField(name)) {
                        if (!isReservedKey(name)) {
                            setValue(name, value);
                        } else {
                            // X and Y are held back until after the loop because setMapValue needs
                            // both at once.
                            if ("X".equals(name)) {
                                xValue = value;
                            } else {
                                yValue = value;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Both coordinates must be present and non-empty, and Y is passed before X under the
            // key X: with X "1" and Y "2" the call is setMapValue("X", "2", "1").
            if (yValue != null && xValue != null && !yValue.isEmpty() && !xValue.isEmpty()) {
                setMapValue("X", yValue, xValue);
            }
        }
    }

    private boolean isReservedKey(String name) {
        return "X".equals(name) || "Y".equals(name);
    }

    private boolean isUserField(String name) {
        return name.equals("name") || name.equals("email");
    }

    /**
     * Set the status and notify the observers
     *
     * @param s status
     */
    private void setStatus(int s) {
        // setStatus is also called from the submit, upload and publish threads, so observers may
        // be notified on a thread other than the one that called submitAd.
        status = s;
        setChanged();
        notifyObservers();
    }

    public int getStatus() {
        return status;
    }

    public String getLastErrorField() {
        return lastErrorField;
    }

    /**
     * Image fields are left out here because uploadImages passes the images separately to
     * submitWithImages.
     */
    HashMap<String, String> collectFormParams() {
        HashMap<String, String> params = new HashMap<String, String>();

        for (Map.Entry<String, SMField> entry : getVisibleFields().entrySet()) {
            String name = entry.getKey();
            SMField field = entry.getValue();
            if (!(field instanceof SMFieldImage) && !field.isIgnored() && !"".equals(field.getLabel())) {
                params.put(name, field.getLabel());
                if (name.equals("ad_id")) {
                    // se marca la operacion como edicion
                    params.put("ad_type", "edit");
                }
            }
        }

        return params;
    }

    /**
     * The Runnable runs at once on the calling thread, so the only asynchronous part is the Thread
     * it starts. The handler saved here is reused by the later upload and publish steps.
     */
    public void submitAd(ApiHandlerInterface apiHandler, long adId) {
        setStatus(1);
        this.apiHandler = apiHandler;
        this.adId = adId;
        Runnable r = () -> startSubmitThread(apiHandler);
        r.run();
    }

    private void startSubmitThread(final ApiHandlerInterface apiHandler) {
        Thread t = new Thread() {
            public void run() {
                //submit ad
                JSONObject responseParams = apiHandler.submit(collectFormParams());
                handleSubmitResponse(responseParams);
            }
        };
        t.start();
    }

    /**
     * A null response gives status 10. On TRANS_OK it goes to continueSubmit if the user has a
     * token, and otherwise asks the presenter about the form's email. Any other status picks the
     * first of 7 (visible field error), 8 (isBlockedError), 9 (extractCompanyAdError) or 11. For
     * example, a TRANS_ERROR response that flags a visible field and is also blocked ends at 7,
     * because errorInField is checked first.
     */
    public void handleSubmitResponse(JSONObject resp) {
        final String AD_CREATED = "TRANS_OK";
        final String AD_ERROR = "TRANS_ERROR";

        if (resp == null) {
            //sin respuesta
            setStatus(10);
        } else {
            // Whenever a response arrives, cond_uso's value3 becomes "1" and its error selection
            // is cleared before any new errors are marked.
            SMField f = getFieldByName("cond_uso");
            if (f != null) {
                f.setValue3("1");
                f.setSelection(false, "");
            }

            if (resp.n("status").equals(AD_CREATED)) {
                if (user.hasToken()) {
                    continueSubmit();
                } else {
                    // Requires an email field in the form; the presenter's reply arrives later
                    // through showUserActive, showUserInactive or showError.
                    presenter.checkUserStatus(findField("email").getLabel());
                }
            } else {
                boolean errorInField = false;
                boolean hiddenFieldError = false;
                boolean moderationBlocked = isBlockedError(resp);
                boolean error = extractCompanyAdError(resp);
                // Reset before scanning, so a name left over from an earlier failed submit is not
                // reported.
                lastErrorField = "";


                if (resp.n("status").equals(AD_ERROR)) {
                    for (Iterator iter = resp.a(); iter.hasNext(); ) {
                        String key = iter.next().toString();

                        // These keys carry the overall result rather than field errors, so they
                        // are never matched against form fields.
                        if (key == null || key.equals("status") || key.equals("error") || key.equals("company_ad") || key.equals("datares")) {
                            continue;
                        }

                        // si encuentra un campo con error lo marca y activa flag
                        if (resp.n(key).startsWith("ERROR_")) {
                            SMField errorField = getFieldByName(key);
                            if (errorField != null && errorField.isVisible()) {
                                String error_token = resp.n(key);
                                if (error_token.equals("ERROR_CONDICIONES_USO"))
                                    error_token = "ERROR_COND_USO_MISSING";

                                errorField.setSelection(true, error_token);
                                errorInField = true;
                            } else {
                                //si un campo no existe en la coleccion de fields
                                //o no es visible, detectamos este estado para poder
                                //presentar un mensaje generico
                                if (errorField != null) {
                                    lastErrorField = errorField.getValue();
                                }
                                // Status 11 may be sent several times in this loop and then
                                // replaced by 7 if another key hit a visible field;
                                // hiddenFieldError stops the final branch from sending 11 again.
                                setStatus(11);
                                hiddenFieldError = true;
                            }
                        }

                    }
                }
                if (errorInField) {
                    setStatus(7);
                } else if (moderationBlocked) {
                    // error de usuario, anuncio o imagenes bloqueadas
                    setStatus(8);
                } else if (error) {
                    // campo company_ad o datares en blanco
                    setStatus(9);
                } else if (!hiddenFieldError) {
                    //Error no xonsiderado
                    setStatus(11);
                }
            }
        }
    }

    /**
     * Records the last-view date under the UserAdInsertion keys.
     */
    private void trackAdInsertionView(final long adId) {
        MelrerelTracker.trackLastView("UserAdInsertion", "last_view_date_UserAdInsertion");
    }

    /**
     * True only when resp is non-null, resp.g("error") holds and resp.n("error") equals
     * ERROR_USER_BLOCKED, ERROR_AD_BLOCKED or ERROR_IMAGE_BLOCKED.
     */
    private boolean isBlockedError(final JSONObject resp) {
        return null != resp &&
                resp.g("error") &&
                (resp.n("error").equals("ERROR_USER_BLOCKED")
                        || resp.n("error").equals("ERROR_AD_BLOCKED")
                        || resp.n("error").equals("ERROR_IMAGE_BLOCKED"));
    }

    /**
     * company_ad is used when resp.g reports it, otherwise datares, and its text must split on ':'
     * into exactly two parts with ERROR_BLANK first. "ERROR_BLANK:cif" sets companyAdError to
     * "cif" and returns true, while "ERROR_BLANK" and "ERROR_BLANK:" each give one part and return
     * false.
     */
    private boolean extractCompanyAdError(final JSONObject resp) {
        boolean errorInField = false;
        companyAdError = "";

        if (resp != null && (resp.g("company_ad") || resp.g("datares"))) {
            String arr[] = null;

            if (resp.g("company_ad")) {
                arr = resp.n("company_ad").split(":");
            } else {
                if (resp.g("datares")) {
                    arr = resp.n("datares").split(":");
                }
            }

            if (arr != null && arr.length == 2) {
                if (arr[0].equals("ERROR_BLANK")) {
                    companyAdError = arr[1];
                    errorInField = true;
                }
            }
        }

        return errorInField;
    }

    public void onFormCancelled() {
        setStatus(14); //cancelled
    }

    /**
     * Second stage, reached directly from handleSubmitResponse when the user has a token. It
     * relies on the apiHandler saved by an earlier submitAd, and tracks the insertion view only
     * for new ads, not edits.
     */
    public void continueSubmit() {
        if (!hasAdId()) {
            trackAdInsertionView(adId);
        }
        setStatus(1); //enviando
        Runnable r = () -> uploadImages();
        r.run();
    }

    final void uploadImages() {
        Thread t = new Thread() {
            public void run() {
                if (apiHandler != null) {
                    // The field named imagenes must be an SMFieldImage; its images go as a
                    // separate argument while the other fields go through collectFormParams.
                    JSONObject responseParams = apiHandler.submitWithImages(true, collectFormParams(), ((SMFieldImage) findField("imagenes")).getImages());
                    handleUploadResponse(responseParams);
                }
            }
        };
        t.start();
    }

    /**
     * On TRANS_OK the returned ad_id and action_id feed the publish step; a missing or different
     * response ends with status 0.
     */
    void handleUploadResponse(JSONObject resp) {
        String ad_id = null;
        String action_id = null;
        final String STATUS = "TRANS_OK";

        if (resp != null && resp.g("status") && resp.n("status").equals(STATUS)) {
            ad_id = resp.n("ad_id");
            action_id = resp.n("action_id");
            setHiddenValue(ad_id, action_id);
        } else {
            //err en subida imagenes
            setStatus(0);
        }
    }

    /**
     * Sets status 1 again and starts the publish thread with the ids returned by the upload.
     */
    private void setHiddenValue(String ad_id, String action_id) {
        setStatus(1);
        Runnable r = () -> startPublishThread(ad_id, action_id);
        r.run();
    }

    final void startPublishThread(final String ad_id, final String action_id) {
        Thread t = new Thread() {
            public void run() {
                // Publishing needs both ids from the upload response as well as the stored
                // handler.
                if (apiHandler != null && ad_id != null && action_id != null) {
                    JSONObject responseParams = apiHandler.publish(ad_id, action_id);
                    handlePhoneSaveResponse(responseParams);
                }
            }
        };
        t.start();
    }

    /**
     * Final stage: on TRANS_OK the form's phone, when not empty, is copied to the user before
     * status 2; anything else gives status 0.
     */
    void handlePhoneSaveResponse(JSONObject resp) {
        if (resp != null && (resp.n("status").equals("TRANS_OK"))) {

            if (getFieldByName("phone") != null && !getFieldByName("phone").getLabel().equals("")) {
                this.user.setPhone(getFieldByName("phone").getLabel());
            }
            setStatus(2); //todo fin
        } else {
            setStatus(0); //err form & imagenes
        }
    }

    /**
     * True when an ad_id field exists with a non-empty label, which this class treats as editing
     * an existing ad, as collectFormParams does.
     */
    private boolean hasAdId() {
        return (getFieldByName("ad_id") != null && getFieldByName("ad_id").getLabel() != null
                && getFieldByName("ad_id").getLabel().length() > 0);
    }

    /**
     * oculta los campos de usuario segun el estado de autenticacion
     */
    @Override
    public void refreshFields() {
        super.refreshFields();

        // These visibility rules apply only to forms that contain cond_uso, and such forms must
        // also have name, email and phone fields.
        if (fields.containsKey("cond_uso")) {
            // no es necesario mostrar al usuario el campo conf. de email
            if (fields.containsKey("email_confirmation")) {
                fields.get("email_confirmation").setVisible(false);
            }
            // cond_uso solo se muestra si el usuario no esta logueado
            fields.get("cond_uso").setVisible(!user.hasToken());

            // se sanea el formulario en funcion del estado de autenticacion del usuario
            fields.get("name").setVisible(!user.hasToken());
            fields.get("email").setVisible(!user.hasToken());
            fields.get("phone").setVisible(!user.hasToken());
        }

    }

    /**
     * Presenter callback after checkUserStatus for an active user, reported as status 5.
     */
    @Override
    public void showUserActive() {
        setStatus(5);
    }

    /**
     * Presenter callback for an inactive user, reported as status 3.
     */
    @Override
    public void showUserInactive() {
        setStatus(3);
    }

    /**
     * A presenter failure is reported as 10, the same code as a missing submit response.
     */
    @Override
    public void showError() {
        setStatus(10);
    }


}
