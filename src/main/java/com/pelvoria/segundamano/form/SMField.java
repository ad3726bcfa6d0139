/*
 * Models one field of a dynamic form as an Observable built from a JSON definition. The
 * constructor's parseDefinition copies the definition's flags, tip and label and maps its type
 * string to an integer type code. Several setters change their field and notify observers only
 * when the new value differs, and loading-state changes are sent with the new state as an Integer
 * argument. A use case picks an entry from the definition's "cases" object: setValue2 takes its
 * value, and setHint, for a case with "remoteData", builds a request from the case URI plus
 * controller-built params and either reuses the cached option list or downloads a new one on a
 * worker thread that reports back through loadDatalist. isValid checks the definition's edit
 * conditions against other fields' values, which it reads through the controller.
 */
package com.pelvoria.segundamano.form;

import com.pelvoria.segundamano.form.controllers.interfaces.FormControllerFieldsInterface;
import com.pelvoria.segundamano.form.interfaces.controllers.SMFieldControllerInterface;
import com.pelvoria.segundamano.form.interfaces.views.SMFieldViewInterface;
import com.pelvoria.segundamano.form.models.GeoPosition;
import com.pelvoria.segundamano.json.JSONArray;
import com.pelvoria.segundamano.json.JSONException;
import com.pelvoria.segundamano.json.JSONObject;
import com.pelvoria.segundamano.json.URLEncodedUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

import org.apache.http.NameValuePair;


public class SMField extends Observable implements SMFieldControllerInterface, SMFieldViewInterface {

    /**
     * Type codes assigned by parseType from the definition's "type" string; code 6, HEADER, is
     * declared near the end of the class.
     */
    protected static final int HIDDEN = 1;

    protected static final int TEXT_INPUT = 2;

    protected static final int CHECK = 3;

    protected static final int MENU = 4;

    protected static final int SEARCH = 5;

    protected static final int GROUP = 7;

    protected static final int TEXT_MEMO = 8;

    protected static final int MULTIPLE_SELECT = 9;

    protected static final int RANGE = 10;

    protected static final int DATE = 11;

    protected static final int IMAGES = 12;

    protected static final int CHECK_CONDITIONS = 13;

    protected static final int MAP = 14;

    // Loading states of the remote option list
    public final static int UNKNOWN = 0;
    public final static int EMPTY = 1;
    public final static int LOADING = 2;
    public final static int LOADED = 3;
    /**
     * Set by loadDatalist when the downloaded text is not a JSON array.
     */
    public final static int ERROR = 4;

    /**
     * The raw field definition; toJson returns it, and isValid, setHint and the subclasses read
     * "cases" and "edit_conditions" from it.
     */
    protected JSONObject definition = null;
    /**
     * Set by setHighlighted and returned by isEmpty2, without notifying observers.
     */
    protected boolean enabled = false;
    protected JSONObject dictionaries = new JSONObject();
    /**
     * Backs isVisible and setVisible.
     */
    protected boolean modified = false;
    /**
     * Backs isRequired and setEditable.
     */
    protected boolean complete = false;
    protected boolean ignored = false;
    protected boolean inGroup = false;
    protected boolean showHeader = false;
    protected boolean selected = false;
    /**
     * Empty whenever selected is false; setSelection stores a value here only while selecting.
     */
    protected String selectionValue = "";
    protected boolean withSearch = false;
    protected String tip = "", currentCase = "";
    protected JSONArray labelsWhenFilled = null;
    /**
     * One flag per datalist entry, recreated all false whenever a new list is loaded.
     */
    protected boolean[] selectedFlags;
    protected JSONObject dictionary;
    /**
     * Holds one of the loading-state constants.
     */
    protected int state;
    /**
     * The params last sent for a remote fetch; setHint compares new params with these to decide
     * whether the cached list can be reused.
     */
    protected List<NameValuePair> params;

    /**
     * Leaves definition null and the type at 0; only parseDefinition fills them.
     */
    public SMField() {
        dictionaries = new JSONObject();
        enabled = false;
    }

    public SMField(FormControllerFieldsInterface controller, JSONObject dictionaries, String sName, JSONObject def) {
        this.controller = controller;
        this.dictionaries = dictionaries;
        parseDefinition(sName, def);
    }

    @Override
    public String getLabel() {
        // Returns the field's current value, which isValid reads on other fields when it checks
        // edit conditions.
        return value;
    }

    @Override
    public boolean isRequired() {
        return complete;
    }

    @Override
    public boolean isEmpty2() {
        return enabled;
    }

    /**
     * A field is editable when its definition says so and, unless it is always editable,
     * at least one of its edit conditions matches the current values of the other fields.
     */
    @Override
    public boolean isValid() {
        boolean valid = definition.j("editable");
        if (valid) {
            JSONObject editConditions = definition.m("edit_conditions");
            // A definition marked "always" skips the checks and stays valid; an editable field
            // with no "edit_conditions" at all falls through to the else branch and becomes
            // invalid.
            if (editConditions == null || !editConditions.j("always")) {
                JSONArray conditions = editConditions == null ? null : editConditions.l("conditions");
                if (conditions != null) {
                    valid = false;
                    // Conditions are alternatives: the field is valid if any one condition
                    // matches. Within a condition every key must match.
                    for (int i = 0; i < conditions.a(); i++) {
                        JSONObject cond = (JSONObject) conditions.c(i);
                        Iterator<String> it = cond.a();

                        boolean allcheck = true;
                        while (it.hasNext()) {
                            String condField = it.next();
                            String expectedValue = cond.n(condField);
                            // Reads the named field's current value through the controller; a
                            // field name the controller cannot resolve is not handled here.
                            String requestedFieldValue = this.controller.getField(condField).getLabel();

                            // An expected value that parses as a JSON array matches any listed
                            // element, e.g. "[\"1\",\"2\"]" accepts "2"; any other expected value
                            // needs exact equality. A null requested value never fails the
                            // condition.
                            if (requestedFieldValue != null && ((!indexOf(expectedValue) && !expectedValue.equals(requestedFieldValue)) ||
                                    (indexOf(expectedValue) && !containsValue(new JSONArray(expectedValue), requestedFieldValue)))) {
                                allcheck = false;
                            }
                        }
                        if (allcheck) {
                            valid = true;
                        }
                    }
                } else {
                    valid = false;
                }
            }
        }
        return valid;
    }

    public JSONArray getLabelsWhenFilled() {
        return labelsWhenFilled;
    }

    @Override
    public boolean isVisible() {
        return this.modified;
    }

    @Override
    public String getHint() {
        return this.label;
    }

    /**
     * Returns the field's name; parseDefinition and isValidValue rely on this to test for "near"
     * and "category".
     */
    @Override
    public String getValue() {
        return this.fieldName;
    }

    @Override
    public String getName() {
        return this.displayText;
    }

    @Override
    public boolean isEmpty() {
        return inGroup;
    }

    @Override
    public boolean isFocusable() {
        return showHeader;
    }

    @Override
    public boolean isClickable() {
        return selected;
    }

    public String getText() {
        return tip;
    }


    public void setDatalist(JSONArray datalist) {
        this.datalist = datalist;
    }

    @Override
    public JSONArray getOptions() {
        return datalist;
    }

    public void setValue3(String value) {
        // Nothing happens when the value is unchanged or the current value is null; a change also
        // clears the selected flag before observers are told.
        if (this.value != null && !this.value.equals(value)) {
            this.value = value;
            setChanged();
            this.selected = false;
            notifyObservers();
        }
    }

    public void setDisplayText(String displayText) {
        // The current display text must be non-null, because equals is called on it.
        if (!this.displayText.equals(displayText)) {
            this.displayText = displayText;
            setChanged();
            notifyObservers();
        }
    }

    @Override
    public void setVisible(boolean visible) {
        // Observers are notified only on an actual change, so repeated calls with the same flag
        // stay silent.
        if (this.modified != visible) {
            this.modified = visible;
            setChanged();
            notifyObservers();
        }
    }

    @Override
    public void setEditable(boolean editable) {
        if (this.complete != editable) {
            this.complete = editable;
            setChanged();
            notifyObservers();
        }
    }

    public boolean isIgnored() {
        return ignored;
    }

    public void setIgnored(boolean ignored) {
        this.ignored = ignored;
    }

    @Override
    public boolean isPersisted() {
        // Returns the definition's "hidden" flag.
        return hidden;
    }

    public boolean isRequired2() {
        return required;
    }

    @Override
    public void setValid(boolean required) {
        // Stores the flag that isRequired2 returns; observers are not notified.
        this.required = required;
    }

    @Override
    public JSONObject toJson() {
        return definition;
    }

    @Override
    public int getType() {
        return type;
    }

    protected JSONObject getDictionaries() {
        return dictionaries;
    }

    @Override
    public void setHighlighted(boolean enabled) {
        // Changes only the flag read by isEmpty2; no notification is sent.
        this.enabled = enabled;
    }

    public void setSelected(boolean selected) {
        if (this.selected != selected) {
            this.selected = selected;
            // Any stored selection value is dropped whenever the selected flag flips.
            selectionValue = "";
            setChanged();
            notifyObservers();
        }
    }

    public void setSelection(boolean selected, String value) {
        // A notification fires when either the flag or the value differs, e.g. setSelection(true,
        // "3") on an unselected field stores "3" and notifies, repeating the same call does
        // nothing, and setSelection(false, "x") stores "" instead of "x".
        if (this.selected != selected || !this.selectionValue.equals(value)) {
            this.selected = selected;
            if (this.selected) {
                selectionValue = value;
            } else {
                selectionValue = "";
            }
            setChanged();
            notifyObservers();
        }
    }

    @Override
    public String getKey() {
        return this.selectionValue;
    }

    @Override
    public boolean isSelectable() {
        // True when the active use case has a "remoteData" entry.
        return hasRemoteData;
    }

    protected void setHasRemoteData(boolean hasRemoteData) {
        this.hasRemoteData = hasRemoteData;
    }

    protected void setType(int type) {
        this.type = type;
    }

    public String getTypeName() {
        return typeName;
    }

    protected void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public JSONObject getDictionary() {
        return dictionary;
    }

    protected void setDictionary(JSONObject dictionary) {
        this.dictionary = dictionary;
    }

    protected void setDictionaryKey(String dictionaryKey) {
        this.dictionaryKey = dictionaryKey;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    @Override
    public boolean isHighlighted() {
        // The field counts as highlighted once its value is non-empty.
        return value.length() > 0;
    }

    protected String fieldName = "";
    protected int type = 0;
    protected String typeName = "";
    protected String label = "";
    protected String value = "";
    protected String defaultValue = "";
    protected String displayText = "";
    /**
     * Public and changed directly by the use-case methods, so it can differ from what
     * setHasRemoteData last set.
     */
    public boolean hasRemoteData = false;
    protected boolean hidden = false;
    protected boolean required = false;

    protected void parseDefinition(String fieldname, JSONObject definition) {
        // The name must be stored first, because getValue returns it and is tested at the end of
        // this method.
        this.fieldName = fieldname;
        this.tip = definition.n("tip");
        this.label = definition.n("label");
        this.definition = definition;
        this.ignored = definition.j("ignore");
        this.inGroup = definition.j("inGroup");
        this.showHeader = definition.j("showHeader");
        this.withSearch = definition.j("withSearch");
        this.hidden = definition.j("hidden");
        this.containedItems = definition.l("contains");
        this.labelsWhenFilled = definition.l("labelToShowWhenFilled");
        // state starts at 0, the same as UNKNOWN, so no notification fires while the field is
        // being built.
        this.setState(UNKNOWN);
        this.params = new ArrayList<NameValuePair>();

        parseType(definition);

        // A field named "near", in any letter case, starts with the value "0".
        if (getValue().equalsIgnoreCase("near")) {
            value = "0";
        }
    }

    private void parseType(JSONObject definition) {
        // Unknown type strings leave the type at 0, which matches none of the constants; e.g.
        // "combo" gives MENU (4) and "imagenes" gives IMAGES (12).
        setTypeName(definition.n("type"));
        if (getTypeName().equals("input")) {
            setType(TEXT_INPUT);
        } else if (getTypeName().equals("memo")) {
            setType(TEXT_MEMO);
        } else if (getTypeName().equals("combo")) {
            setType(MENU);
        } else if (getTypeName().equals("group")) {
            setType(GROUP);
        } else if (getTypeName().equals("check")) {
            setType(CHECK);
        } else if (getTypeName().equals("hidden")) {
            setType(HIDDEN);
        } else if (getTypeName().equals("search")) {
            setType(SEARCH);
        } else if (getTypeName().equals("header")) {
            setType(HEADER);
        } else if (getTypeName().equals("multi")) {
            setType(MULTIPLE_SELECT);
        } else if (getTypeName().equals("range")) {
            setType(RANGE);
        } else if (getTypeName().equals("date")) {
            setType(DATE);
        } else if (getTypeName().equals("imagenes")) {
            setType(IMAGES);
        } else if (getTypeName().equals("check-condiciones")) {
            setType(CHECK_CONDITIONS);
        } else if (getTypeName().equals("map")) {
            setType(MAP);
        }

    }

    @Override
    public void setValue2(String useCase) {
        // Null, empty or already-active use cases are ignored, and a case missing from "cases"
        // changes nothing; this version never notifies observers.
        if (useCase != null && !useCase.equals(currentCase) && !useCase.equals("")) {
            JSONObject cases = toJson().m("cases");
            if (cases != null) {
                JSONObject changedCases = cases.m(useCase);
                if (changedCases != null) {
                    currentCase = useCase;
                    value = changedCases.n("value");
                    hasRemoteData = (changedCases.m("remoteData") != null);
                }
            }
        }
    }

    @Override
    public void setHint(String useCase) {
        JSONObject cases = definition.m("cases");
        String uri = "";
        List<NameValuePair> rparams = new ArrayList<NameValuePair>();
        JSONArray requiredParams;
        if (cases != null) {
            JSONObject changedCases = cases.m(useCase);
            if (changedCases != null) {
                JSONObject remoteDatas = changedCases.m("remoteData");
                if (remoteDatas != null) {
                    try {
                        URI tmp = new URI(remoteDatas.n("uri"));
                        uri = tmp.getScheme() + "://" + tmp.getHost();
                        if (tmp.getPort() != -1) {
                            uri += ":" + tmp.getPort();
                        }
                        uri += tmp.getPath();
                        rparams = new ArrayList<NameValuePair>();
                        rparams.addAll(URLEncodedUtils.a(tmp, "iso-8859-15"));
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    // Observers see LOADING before the params are built, even when the cached list
                    // is reused a moment later.
                    this.setState(LOADING);
                    List<NameValuePair> params;
                    requiredParams = remoteDatas.getJSONArray("params");
                    // The controller turns the required parameter names into values; null means
                    // they cannot be supplied, so the field is cleared and returns to UNKNOWN.
                    params = controller.buildParams(requiredParams);
                    if (params != null) {
                        // With the same params and a non-empty cached list no request is made; a
                        // waiting pending value is applied right away instead.
                        if (this.params.equals(params) && datalist != null && datalist.a() > 0) {
                            if (pendingValue.length() > 0 && !pendingValue.equals(value)) {
                                controller.setFieldValue(fieldName, pendingValue);
                                pendingValue = "";
                            }
                            this.setState(LOADED);
                        } else {
                            // Stored before the fetch so that the next call can spot a repeat of
                            // the same request.
                            this.params = params;
                            resetValues();
                            // The controller's params are appended after the ones taken from the
                            // URI's own query.
                            rparams.addAll(params);
                            fetchRemoteOptions(this, uri, rparams);
                        }
                    } else {
                        resetValues();
                        this.setState(UNKNOWN);
                    }
                }

            }
        }
    }

    public void setPendingValue(String value, String useCase) {
        // An empty value is stored but starts no load; a non-empty one triggers setHint, and the
        // value is applied once the list is ready.
        pendingValue = value;
        if (!pendingValue.equals("")) {
            setHint(useCase);
        }
    }

    protected void resetValues() {
        // Clears the list, value and display text directly, without notifying observers.
        datalist = new JSONArray();
        value = "";
        displayText = "";
    }

    @Override
    public void hide() {
        // Clears the value without notifying observers; subclasses replace this with their own
        // rules.
        value = "";
    }

    @Override
    public String setValue(String key) {
        String display = "";
        if (getDictionary() != null) {
            JSONObject entry = getDictionary().m(key);
            if (entry != null) {
                display = entry.n("name");
            }
        }
        return display;
    }

    protected void loadDictionary(String key) {
        // Looks under this field's name for "dic_<key>" and falls back to "dic", e.g. key "2020"
        // tries "dic_2020" first. Nothing changes when the field has no dictionaries.
        if (dictionaries != null) {
            JSONObject currentDictionaries = dictionaries.m(fieldName);
            if (currentDictionaries != null) {
                setDictionary(currentDictionaries.m(String.format("dic_%s", key)));
                dictionaryKey = String.format("dic_%s", key);

                if (dictionary == null) {
                    setDictionary(currentDictionaries.m("dic"));
                    dictionaryKey = "dic";
                }
            }
        }
    }

    public void setState(int state) {
        // Observers get the new state as an Integer, which lets them tell state changes from plain
        // notifications that carry no argument.
        if (this.state != state) {
            this.state = state;
            setChanged();
            notifyObservers(Integer.valueOf(this.state));
        }
    }

    @Override
    public int getPosition() {
        // Returns the loading state, not a list position.
        return state;
    }

    public void setUseDefault(boolean useDefault) {
        this.useDefault = useDefault;
    }

    public boolean isMultiple() {
        return withSearch;
    }

    @Override
    public boolean isValidValue(String key) {
        boolean valid = false;
        // Only a field named "category" can report a valid key; a key counts when its dictionary
        // entry has an empty "parent".
        if (getDictionary() != null && getValue().equals("category")) {
            JSONObject entry = getDictionary().m(key);
            if (entry != null) {
                valid = entry.n("parent").equals("");
            }
        }
        return valid;
    }

    // Resolves the position on a background thread and hands it to the controller
    public void fetchPosition(final SMField field, final String sensorName) {
        // The anonymous Runnable runs at once on the caller's thread and only starts the worker,
        // so the lookup and the controller call both happen off the caller's thread.
        new Runnable() {
            @Override
            public void run() {
                Thread thr = new Thread() {
                    @Override
                    public void run() {
                        GeoPosition pos = controller.getLocationProvider().getPosition(sensorName);
                        field.applyPosition(pos);
                    }
                };
                thr.start();
            }
        }.run();
    }

    private void applyPosition(GeoPosition position) {
        // A null position is ignored, leaving the controller unchanged.
        if (position != null) {
            this.controller.setPosition("X", position.latitude, position.longitude);
        }
    }

    // Downloads the option list on a background thread
    private void fetchRemoteOptions(final SMField field, final String uri, final List<NameValuePair> params) {
        // The anonymous Runnable only starts the worker; loadDatalist, including any subclass
        // override, then runs on that worker thread, so observers are notified from there.
        new Runnable() {
            @Override
            public void run() {
                Thread thr = new Thread() {
                    @Override
                    public void run() {
                        String json = controller.getNetworkUtils().sendGetRequestWithParamsInURL(uri, params);
                        field.loadDatalist(json);
                    }
                };
                thr.start();
            }
        }.run();
    }

    public void loadDatalist(String json) {
        // Non-empty lists end LOADED, empty ones EMPTY, and unparseable text ERROR; the list is
        // stored and observers told before the state changes.
        if (isValidJsonArray(json)) {
            setDatalist(new JSONArray(json));
            selectedFlags = new boolean[datalist.a()];
            for (int i = 0; i < datalist.a(); i++) {
                selectedFlags[i] = false;
            }
            if (datalist.a() > 0) {
                this.setState(LOADED);
            } else {
                this.setState(EMPTY);
            }
        } else {
            this.setState(ERROR);
        }
    }
    public boolean isValidJsonArray(String json) {
        boolean valid = true;
        // Any exception while parsing, including one from null input, counts as invalid.
        try {
            new JSONArray(json);
        } catch (Exception e) {
            e.printStackTrace();
            valid = false;
        }
        return valid;
    }

    /**
     * Assigned by parseType for the "header" type string.
     */
    protected static final int HEADER = 6;

    protected String placeholder = "";
    /**
     * Set by the combo subclass from "goesTo" and returned by its getSelectedValue.
     */
    protected String goesTo = "";
    protected boolean openInNewScreen = false;
    protected String withoutResultsMessage = "";
    /**
     * Null until a use case or a download provides a list.
     */
    protected JSONArray datalist = null;
    protected boolean useDefault = false;
    protected int selectedIndex = 0;
    protected JSONArray containedItems = null;
    protected FormControllerFieldsInterface controller;

    protected String dictionaryKey = "";
    /**
     * A value waiting for a remote list; it is applied and cleared once the matching list is
     * available.
     */
    protected String pendingValue = "";
    private boolean indexOf(String value) {
        // True only when the string parses as a JSON array; isValid uses this to choose between
        // list matching and exact matching.
        boolean valid = false;
        try {
            new JSONArray(value);
            valid = true;
        } catch (JSONException e) {
        }
        return valid;
    }

    private boolean containsValue(JSONArray jsonArray, String value) {
        boolean valid = false;
        // Compares each element as a string and stops at the first match; an empty array never
        // matches.
        int n = jsonArray.a();
        for (int i = 0; i < n; i++) {
            String v = jsonArray.e(i);
            if (v.equals(value)) {
                valid = true;
                break;
            }
        }
        return valid;
    }
}
