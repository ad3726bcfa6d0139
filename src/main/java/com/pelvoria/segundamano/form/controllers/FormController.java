/*
 * Builds and drives a dynamic form from a list of JSON field definitions. The factory turns each
 * definition into a field, and the fields are kept in definition order keyed by getValue();
 * initialize() creates them and then refreshes them all. Most setters write one field's value and
 * then refresh every field, recomputing its required flag, condition key, options, enabled,
 * visible and editable state from the current values of the other fields. Conditions name other
 * fields and the values those fields must hold. Changing a combo clears the combos that depend on
 * it. A complete street address is geocoded through the map field, and field values can be
 * gathered into request parameters.
 */
package com.pelvoria.segundamano.form.controllers;

import com.pelvoria.segundamano.form.SMField;
import com.pelvoria.segundamano.form.SMFieldCheck;
import com.pelvoria.segundamano.form.SMFieldCombo;
import com.pelvoria.segundamano.form.SMFieldDate;
import com.pelvoria.segundamano.form.SMFieldFactory;
import com.pelvoria.segundamano.form.SMFieldHidden;
import com.pelvoria.segundamano.form.SMFieldImage;
import com.pelvoria.segundamano.form.SMFieldMap;
import com.pelvoria.segundamano.form.SMFieldMultiCheck;
import com.pelvoria.segundamano.form.SMFieldRange;
import com.pelvoria.segundamano.form.SMFieldText;
import com.pelvoria.segundamano.form.controllers.interfaces.FormControllerFieldsInterface;
import com.pelvoria.segundamano.form.controllers.interfaces.GeocoderInterface;
import com.pelvoria.segundamano.form.controllers.interfaces.RemoteDataInterface;
import com.pelvoria.segundamano.form.interfaces.controllers.SMFieldControllerInterface;
import com.pelvoria.segundamano.json.JSONArray;
import com.pelvoria.segundamano.json.JSONObject;
import com.pelvoria.segundamano.utils.Strings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FormController extends Observable implements FormControllerFieldsInterface {
    public final JSONArray fieldsDefinition;
    protected final JSONObject config;
    private final GeocoderInterface geocoder;
    /**
     * All form fields keyed by their getValue(), in insertion order; every lookup, condition check
     * and refresh in this class reads this map.
     */
    protected final LinkedHashMap<String, SMField> fields = new LinkedHashMap();
    private final SMFieldFactory fieldFactory;
    public final RemoteDataInterface remoteData;
    public boolean searchMode = false;
    /**
     * Read by createFields() and passed to each new field's setUseDefault(), so it has to be set
     * before initialize() to take effect.
     */
    public boolean editMode = false;
    public HashMap<String, String> parameterValues = new HashMap();

    @Override
    public RemoteDataInterface getRemoteData() {
        return this.remoteData;
    }

    @Override
    public GeocoderInterface getGeocoder() {
        return this.geocoder;
    }

    /**
     * Only stores its collaborators; no fields exist until initialize() runs. The factory gets
     * this controller and the config, so the fields it creates can call back into this class.
     */
    public FormController(JSONObject config, JSONArray fieldsDefinition, RemoteDataInterface remoteData, GeocoderInterface geocoder) {
        this.fieldsDefinition = fieldsDefinition;
        this.config = config;
        this.fieldFactory = new SMFieldFactory(this, this.config);
        this.remoteData = remoteData;
        this.geocoder = geocoder;
    }

    /**
     * Returns a new map keyed by getValue(). The loop runs over a CopyOnWriteArrayList snapshot of
     * the values, so later changes to the internal map do not reach the loop or the returned copy.
     */
    public LinkedHashMap<String, SMField> getAllFields() {
        LinkedHashMap<String, SMField> fields = new LinkedHashMap();
        for (SMField field : new CopyOnWriteArrayList<>(this.fields.values())) {
            fields.put(field.getValue(), field);
        }
        return fields;
    }

    /**
     * Keeps only the fields whose isRequired2() is true, in form order, in a new map keyed by
     * getValue().
     */
    public LinkedHashMap<String, SMField> getVisibleFields() {
        LinkedHashMap<String, SMField> fields = new LinkedHashMap();
        for (SMField field : this.fields.values()) {
            if (field.isRequired2()) {
                fields.put(field.getValue(), field);
            }
        }
        return fields;
    }

    /**
     * Fields must all exist before any refresh, because the conditions of one field read the
     * current values of others.
     */
    public void initialize() {
        createFields();
        refreshFields();
    }

    /**
     * A null definition list or null entry is skipped, and so is a definition the factory cannot
     * turn into a field.
     */
    void createFields() {
        if (this.fieldsDefinition != null) {
            int size = this.fieldsDefinition.a();
            for (int idx = 0; idx < size; idx++) {
                JSONObject definition = this.fieldsDefinition.d(idx);
                if (definition != null) {
                    SMField field = this.fieldFactory.createField(definition);
                    if (field != null) {
                        field.setUseDefault(this.editMode);
                        // If two definitions yield the same getValue(), the later field replaces
                        // the earlier one but keeps the earlier map position, since a
                        // LinkedHashMap does not reorder on re-insert.
                        this.fields.put(field.getValue(), field);
                    }
                }
            }
        }
    }

    public void refreshFields() {
        // Loops over a shallow clone, so changes to the fields map made while updating do not
        // disturb the iteration.
        for (SMFieldControllerInterface field : (Collection<SMFieldControllerInterface>) ((LinkedHashMap) this.fields.clone()).values()) {
            updateField(field);
        }
    }

    /**
     * An unknown name is ignored without error.
     */
    public void refreshField(String fieldName) {
        if (this.fields.containsKey(fieldName)) {
            updateField((SMFieldControllerInterface) this.fields.get(fieldName));
        }
    }

    /**
     * Order matters: the required flag is set first, then the condition key is resolved once and
     * used both to pick options and to work out the field state.
     */
    protected void updateField(SMFieldControllerInterface field) {
        field.setRequired(checkRequiredConditions(field.getDefinition()));
        String resolvedField = resolveConditionKey(field.getDefinition());
        // A remote field asks for options for the resolved key; a local field applies that key to
        // its own options.
        if (field.isRemote()) {
            field.requestRemoteOptions(resolvedField);
        } else {
            field.applyConditionKey(resolvedField);
        }
        updateFieldState(field.getDefinition(), field, resolvedField);
    }

    /**
     * Only reached through isAddressField, which ensures street, number and zipcode exist and are
     * filled. The joined address is passed to the field keyed "X" only when that field exists.
     */
    void updateMapAddress() {
        String address = ((SMField) this.fields.get("street")).getCurrentValue()
                + " " + ((SMField) this.fields.get("number")).getCurrentValue()
                + ", " + ((SMField) this.fields.get("zipcode")).getCurrentValue()
                + " , Espa\u00f1a";
        SMFieldMap map = (SMFieldMap) this.fields.get("X");
        if (map != null) {
            map.geocode(map, address);
        }
    }

    /**
     * Returns the key of the first condition group whose conditions all match,
     * null if none matches, or "" when the definition has no conditions.
     */
    public String resolveConditionKey(JSONObject fieldDefinition) {
        JSONArray conditionsList = fieldDefinition.l("conditions");
        if (conditionsList != null) {
            // Groups are tried in order and the first fully matching one wins. For example, if
            // group "A" fails and group "B" matches, "B" is returned even when a later group also
            // matches.
            int max = conditionsList.a();
            for (int idx = 0; idx < max; idx++) {
                Boolean valid = Boolean.valueOf(true);
                JSONObject childDefinition = (JSONObject) conditionsList.c(idx);
                // The group's key doubles as the value returned on a match.
                String field = (String) childDefinition.a().next();
                JSONArray conditions = childDefinition.l(field);
                // A group without a list of conditions keeps valid at true, so it matches at once.
                if (conditions != null) {
                    int length = conditions.a();
                    // The loop stops at the first failing condition, so later ones are not
                    // evaluated.
                    for (int condition = 0; condition < length && valid.booleanValue(); condition++) {
                        valid = Boolean.valueOf(checkConditions(conditions.d(condition)));
                    }
                }
                if (valid.booleanValue()) {
                    return field;
                }
            }
        } else {
            return "";
        }
        return null;
    }

    /**
     * Linear scan for an exact, case-sensitive match; an empty list yields false.
     */
    protected boolean containsValue(JSONArray multi, String value) {
        boolean ret = false;
        int max = multi.a();
        for (int idx = 0; idx < max; idx++) {
            if (multi.e(idx).equals(value)) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * searchableOption is what resolveConditionKey returned: null means conditions exist but none
     * matched, while "" or a group key means the field has a usable option set.
     */
    void updateFieldState(JSONObject fieldDefinition, SMFieldControllerInterface field, String searchableOption) {
        boolean searchenabled = searchableOption != null;
        int show_condition = evaluateShowConditions(fieldDefinition);
        // Example: a field that is not enabled by default and has a null key stays disabled; with
        // key "" and show conditions that pass (1) it becomes enabled.
        field.setEnabled((searchenabled || field.isEnabledByDefault()) && show_condition != -1);
        // A failed show condition hides the field even if it is locked.
        if (show_condition == -1) {
            field.setVisible(false);
        } else if (!field.isLocked()) {
            if (searchenabled) {
                field.setVisible(true);
                // With no ad_id field or an empty ad_id value, a field with options is made
                // read-only and only a combo without options stays editable.
                if (getFieldByName("ad_id") == null || getFieldByName("ad_id").getCurrentValue() == null || getFieldByName("ad_id").getCurrentValue().length() <= 0) {
                    if (isEmptyCombo((SMField) field)) {
                        field.setEditable(true);
                    } else {
                        field.setEditable(false);
                    }
                } else if (!field.isFixedOnEdit() || isEmptyCombo((SMField) field)) {
                    field.setEditable(true);
                } else {
                    field.setEditable(false);
                }
            } else if (show_condition == 1) {
                field.setEditable(true);
                field.setVisible(true);
            } else {
                field.setVisible(false);
            }
        }
    }

    /**
     * A non-combo field is never treated as an empty combo.
     */
    private boolean isEmptyCombo(SMField field) {
        return field.getType().equals("combo") && !((SMFieldCombo) field).hasOptions();
    }

    /**
     * Returns 0 when there are no show conditions, 1 when all of them match
     * and -1 as soon as one fails.
     */
    protected int evaluateShowConditions(JSONObject fieldDefinition) {
        int result = 1;
        // No show_conditions entry gives 0, which updateFieldState treats differently from 1.
        if (!fieldDefinition.g("show_conditions")) {
            return 0;
        }
        JSONArray showableConditions = fieldDefinition.l("show_conditions");
        if (showableConditions != null) {
            int max = showableConditions.a();
            // Stops as soon as result becomes -1, so one failing condition decides the outcome.
            for (int idx = 0; idx < max && result == 1; idx++) {
                if (checkConditions(showableConditions.d(idx))) {
                    result = 1;
                } else {
                    result = -1;
                }
            }
        }
        return result;
    }

    /**
     * Tests whether a candidate option of a combo would satisfy at least one condition group of
     * the combo's dependent field. That field's condition referring to the combo is checked
     * against the candidate option instead of the combo's current value.
     */
    public boolean checkComboConditions(SMFieldCombo field, String option) {
        SMField insideField = getFieldByName(field.getDependentField());
        // Without a dependent field, or with no conditions on it, no option is marked as
        // available.
        if (insideField == null) {
            return false;
        }
        JSONArray conditionsList = insideField.getDefinition().l("conditions");
        if (conditionsList == null) {
            return false;
        }
        int max = conditionsList.a();
        boolean hasConditions = false;
        // Unlike resolveConditionKey, every group is checked and any single matching group makes
        // the result true.
        for (int idx = 0; idx < max; idx++) {
            Boolean valid = Boolean.valueOf(true);
            JSONObject childDefinition = (JSONObject) conditionsList.c(idx);
            String key = (String) childDefinition.a().next();
            JSONArray conditions = childDefinition.l(key);
            // A group without a list of conditions counts as matching.
            if (conditions != null) {
                int length = conditions.a();
                for (int condition = 0; condition < length && valid.booleanValue(); condition++) {
                    valid = Boolean.valueOf(matchesCondition(field, conditions.d(condition), option));
                }
            }
            if (valid.booleanValue()) {
                hasConditions = true;
            }
        }
        return hasConditions;
    }

    /**
     * Checks one condition that has a single key. If the key names the combo itself, the candidate
     * option is compared; otherwise the named field's current value is used.
     */
    boolean matchesCondition(SMField field, JSONObject condition, String option) {
        boolean match = false;
        if (condition != null) {
            String key = (String) condition.a().next();
            JSONArray multi = condition.l(key);
            String value = condition.n(key);
            SMField conditionField = (SMField) this.fields.get(key);
            String soptionvalue = null;
            if (conditionField != null) {
                soptionvalue = conditionField.getCurrentValue();
            }
            String sfieldvalue = option;
            if (!key.equals(field.getValue())) {
                sfieldvalue = soptionvalue;
            }
            // A list value matches when it contains the compared value; a single value must be
            // equal. A missing field gives a null value, and that never matches.
            boolean enabled = multi != null;
            if (sfieldvalue != null) {
                if (enabled && containsValue(multi, sfieldvalue)) {
                    match = true;
                } else if (!enabled && value.equals(sfieldvalue)) {
                    match = true;
                }
            }
        }
        return match;
    }

    /**
     * True only if every key of the condition matches the current value of its field.
     */
    protected boolean checkConditions(JSONObject condition) {
        // Every key must match for a true result. A condition with no keys returns false, because
        // useCondition only turns true after at least one key has matched.
        boolean match = false;
        if (condition != null) {
            boolean useCondition = false;
            Iterator<String> keys = condition.a();
            while (keys.hasNext()) {
                String key = keys.next();
                JSONArray multi = condition.l(key);
                String value = condition.n(key);
                SMField field = (SMField) this.fields.get(key);
                String fieldvalue = null;
                if (field != null) {
                    fieldvalue = field.getCurrentValue();
                }
                boolean enabled = multi != null;
                // Returns false at once when the named field is missing or has a null value, or
                // when the value is not in the allowed list, or, with a single allowed value,
                // differs from it.
                if (fieldvalue == null || (!enabled || !containsValue(multi, fieldvalue)) && (enabled || !value.equals(fieldvalue))) {
                    return match;
                }
                useCondition = true;
            }
            match = useCondition;
        }
        return match;
    }

    /**
     * Without required_conditions the field is not required. The always flag forces true before
     * any condition is read; otherwise the first matching condition in the list makes the field
     * required.
     */
    protected boolean checkRequiredConditions(JSONObject fieldDefinition) {
        boolean result = false;
        if (fieldDefinition.g("required_conditions")) {
            JSONObject required_conditions = fieldDefinition.m("required_conditions");
            if (required_conditions.j("always")) {
                return true;
            }
            JSONArray conditionsList = required_conditions.l("conditions");
            if (conditionsList != null) {
                int max = conditionsList.a();
                for (int idx = 0; idx < max; idx++) {
                    result = checkConditions((JSONObject) conditionsList.c(idx));
                    if (result) {
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns null for an unknown key; getField and findField do the same lookup.
     */
    public SMField getFieldByName(String key) {
        return this.fields.containsKey(key) ? (SMField) this.fields.get(key) : null;
    }

    @Override
    public SMField getField(String key) {
        return this.fields.containsKey(key) ? (SMField) this.fields.get(key) : null;
    }

    /**
     * Writes the value, clears the selected flag, and geocodes when the changed field is part of a
     * complete address, all before the refresh, so conditions see the new value.
     */
    public void setFieldValue(String field, String value) {
        if (this.fields.containsKey(field)) {
            SMField inputField = (SMField) this.fields.get(field);
            inputField.setValue3(value);
            inputField.setSelected(false);
            if (isAddressField(inputField)) {
                updateMapAddress();
            }
            refreshFields();
        }
    }

    /**
     * Returns true only for the street, number or zipcode fields, and only while
     * isAddressComplete() holds.
     */
    private boolean isAddressField(SMField field) {
        return (field.getValue().equals("zipcode") || field.getValue().equals("number") || field.getValue().equals("street")) && isAddressComplete();
    }

    /**
     * The zipcode must be exactly five characters, and number and street must be non-empty. For
     * example, zipcode "2800" (four characters) leaves the address incomplete, so no geocoding
     * happens.
     */
    public boolean isAddressComplete() {
        return this.fields.containsKey("zipcode") && this.fields.containsKey("number") && this.fields.containsKey("street") && ((SMField) this.fields.get("zipcode")).getCurrentValue().length() == 5 && ((SMField) this.fields.get("number")).getCurrentValue().length() > 0 && ((SMField) this.fields.get("street")).getCurrentValue().length() > 0;
    }

    public void setTextValue(String field, String value) {
        if (this.fields.containsKey(field)) {
            SMField textField = (SMField) this.fields.get(field);
            textField.setValue3(value);
            textField.setSelected(false);
            refreshFields();
        }
    }

    public void setRangeValue(String field, String value) {
        if (this.fields.containsKey(field)) {
            SMField rangeField = (SMField) this.fields.get(field);
            rangeField.setValue3(value);
            rangeField.setSelected(false);
            refreshFields();
        }
    }

    /**
     * A check box is stored as "1" when checked and "0" otherwise, which is the form
     * checkConditions compares against.
     */
    public void setCheckValue(String field, Boolean isChecked) {
        if (this.fields.containsKey(field)) {
            SMField checkField = (SMField) this.fields.get(field);
            checkField.setValue3(isChecked.booleanValue() ? "1" : "0");
            checkField.setSelected(false);
            refreshFields();
        }
    }

    /**
     * The coordinates become the map field's value. The address is also copied into the field
     * keyed "Y" when it exists, and all of this is done before the single refresh.
     */
    @Override
    public void setMapValue(String field, String address, String coords) {
        if (this.fields.containsKey(field)) {
            SMFieldMap mapField = (SMFieldMap) this.fields.get(field);
            mapField.setValue3(coords);
            mapField.setLocation(coords, address);
            mapField.setSelected(false);
            if (this.fields.containsKey("Y")) {
                SMField yField = (SMField) this.fields.get("Y");
                yField.setValue3(address);
                yField.setSelected(false);
            }
            refreshFields();
        }
    }

    /**
     * Does nothing unless both the given field and a "near" field exist.
     */
    public void setNearby(String field, Boolean isChecked) {
        if (this.fields.containsKey(field) && this.fields.containsKey("near")) {
            SMField obj = (SMField) this.fields.get(field);
            SMField nearField = (SMField) this.fields.get("near");
            // When checked, the entry for the current value supplies its near list, which is
            // joined with commas as the new value, for example "12,13". If there is no entry,
            // neither near nor the value changes.
            if (isChecked.booleanValue()) {
                JSONObject element = obj.getDatalist().m(obj.getCurrentValue());
                if (element != null) {
                    JSONArray options = element.l("near");
                    nearField.setValue3("1");
                    obj.setValue3(Strings.join(",", options));
                }
            } else {
                nearField.setValue3("0");
                obj.setValue3(findKeyByName(obj.getDatalist(), obj.getDisplayValue()));
            }
            obj.setSelected(false);
            refreshFields();
        }
    }

    /**
     * Returns the first key whose entry's name equals the alias, or "" when the datalist is null
     * or no entry matches.
     */
    protected String findKeyByName(JSONObject datalist, String alias) {
        if (datalist != null) {
            Iterator<?> keys = datalist.a();
            if (keys != null) {
                while (keys.hasNext()) {
                    String key = keys.next().toString();
                    JSONObject element = datalist.m(key);
                    if (element != null && element.n("name").equals(alias)) {
                        return key;
                    }
                }
            }
        }
        return "";
    }

    /**
     * The selected flag is cleared before the value is added or removed, and the refresh follows.
     */
    public void setMultiCheckValue(String field, String value, boolean add) {
        if (this.fields.containsKey(field)) {
            SMFieldMultiCheck elements = (SMFieldMultiCheck) this.fields.get(field);
            elements.setSelected(false);
            if (add) {
                elements.addValue(value);
            } else {
                elements.removeValue(value);
            }
            refreshFields();
        }
    }

    /**
     * Unlike the other setters, this one leaves the selected flag unchanged.
     */
    public void setDateValue(String field, String value) {
        if (this.fields.containsKey(field)) {
            ((SMField) this.fields.get(field)).setValue3(value);
            refreshFields();
        }
    }

    public SMField findField(String field) {
        return this.fields.containsKey(field) ? (SMField) this.fields.get(field) : null;
    }

    /**
     * Routes the value to the setter that matches the field's class. A text field is set only for
     * input types 2 or 8, and any other field class is ignored.
     */
    public void setValue(String field, String value) {
        if (this.fields.containsKey(field)) {
            SMField inputField = (SMField) this.fields.get(field);
            if (inputField instanceof SMFieldCombo) {
                if (inputField.isRemote()) {
                    // A remote combo may not have its options loaded yet, so the value is parked
                    // as pending together with the currently resolved condition key.
                    inputField.setPendingValue(value, resolveConditionKey(inputField.getDefinition()));
                } else {
                    selectComboOption(field, value, true);
                }
            } else if (inputField instanceof SMFieldMultiCheck) {
                setMultiCheckValue(field, value, value.equals("1"));
            } else if (inputField instanceof SMFieldCheck) {
                setCheckValue(field, Boolean.valueOf(value.equals("1")));
            } else if (inputField instanceof SMFieldDate) {
                setDateValue(field, value);
            } else if (inputField instanceof SMFieldText) {
                if (inputField.getInputType() == 2) {
                    setFieldValue(field, value);
                } else if (inputField.getInputType() == 8) {
                    setTextValue(field, value);
                }
            } else if (inputField instanceof SMFieldHidden) {
                setHiddenValue(field, value);
            } else if (inputField instanceof SMFieldImage) {
                setImageValue(field, value);
            } else if (inputField instanceof SMFieldRange) {
                setRangeValue(field, value);
            }
        }
    }

    private void setHiddenValue(String field, String value) {
        if (this.fields.containsKey(field)) {
            SMFieldHidden hiddenField = (SMFieldHidden) this.fields.get(field);
            hiddenField.setValue3(value);
            hiddenField.setSelected(false);
            refreshFields();
        }
    }

    /**
     * Adds the image only for a non-null, non-empty value. No refresh follows, so conditions are
     * not re-evaluated.
     */
    void setImageValue(String field, String value) {
        if (this.fields.containsKey(field) && value != null && value.length() > 0) {
            ((SMFieldImage) this.fields.get(field)).addImage(value);
        }
    }

    /**
     * Selects a combo option by its label rather than its key.
     */
    public void setComboValue(String field, String value, boolean refresh) {
        if (this.fields.containsKey(field)) {
            SMFieldCombo combo = (SMFieldCombo) this.fields.get(field);
            // Setting the label the combo already shows does nothing at all, not even a refresh.
            if (!combo.getDisplayValue().equals(value)) {
                combo.setSelected(false);
                // An empty value clears both value and label, and the option loop below then
                // normally finds nothing to match.
                if (value.equalsIgnoreCase("")) {
                    combo.setValue3(value);
                    combo.setDisplayValue(value);
                }
                // Dependent combos are cleared before the new option is matched, so they never
                // keep a selection based on the old value.
                resetDependentCombo(combo);
                if (combo.getOptions() != null) {
                    int size = combo.getOptions().a();
                    for (int i = 0; i < size; i++) {
                        String option = combo.getOptions().e(i);
                        JSONObject element;
                        String originalKey;
                        String originalValue;
                        // For remote data, each option is its own JSON text holding a single key
                        // and label; the key becomes the value and the label the display value.
                        if (combo.hasRemoteData) {
                            element = new JSONObject(option);
                            originalKey = (String) element.a().next();
                            originalValue = element.f(originalKey);
                            if (value.equals(originalValue)) {
                                combo.setValue3(originalKey);
                                combo.setDisplayValue(originalValue);
                            }
                        } else if (!(combo.getDatalist() == null || (element = combo.getDatalist().m(option)) == null || !element.n("name").equals(value))) {
                            combo.setPlaceholder(element.n("asearch_id"));
                            combo.setIgnore(element.j("ignore"));
                            if (combo.getDefinition().g("ignore")) {
                                combo.setIgnore(combo.getDefinition().j("ignore"));
                            }
                            combo.setValue3(option);
                            combo.setDisplayValue(value);
                            break;
                        }
                    }
                }
                // Changing the region resets the near flag to "0", so a previous nearby expansion
                // is not kept.
                if (field.equals("region") && this.fields.containsKey("near")) {
                    ((SMField) this.fields.get("near")).setValue3("0");
                }
                if (refresh) {
                    refreshFields();
                }
            }
        }
    }

    /**
     * Recurses down the chain of dependent combos, so every combo below the changed one is
     * cleared, not just the direct dependant; the chain must not loop back on itself. Remote
     * dependants also lose their datalist so they can be refetched.
     */
    private void resetDependentCombo(SMFieldCombo combo) {
        SMFieldCombo dependentCombo = (SMFieldCombo) getFieldByName(combo.getDependentField());
        if (dependentCombo != null) {
            dependentCombo.setValue3("");
            dependentCombo.setDisplayValue("");
            if (dependentCombo.isRemote()) {
                dependentCombo.setDatalist((JSONArray) null);
            }
            resetDependentCombo(dependentCombo);
        }
    }

    /**
     * Does nothing if the combo is missing or lacks options or option states.
     */
    public void fillComboValues(String field) {
        SMFieldCombo combo = (SMFieldCombo) this.fields.get(field);
        if (!(combo == null || combo.getOptions() == null || combo.getOptionStates() == null)) {
            for (int i = 0; i < combo.getOptions().a(); i++) {
                // Writes one flag per option at the same index, so the states array must be at
                // least as long as the options list.
                combo.getOptionStates()[i] = checkComboConditions(combo, combo.getOptions().e(i));
            }
        }
    }

    /**
     * All or nothing: each entry maps a parameter name to a field key. null is returned if any
     * named field is missing or has an empty current value, so a partial request is never built.
     */
    @Override
    public List<NameValuePair> buildNameValuePairs(JSONArray base) {
        List<NameValuePair> params = new ArrayList(2);
        for (int i = 0; i < base.a(); i++) {
            JSONObject element = (JSONObject) base.a(i);
            String key = (String) element.a().next();
            String value = element.f(key);
            if (!this.fields.containsKey(value)) {
                return null;
            }
            value = getFieldByName(value).getCurrentValue();
            if (value.equals("")) {
                return null;
            }
            params.add(new BasicNameValuePair(key, value));
        }
        return params;
    }

    /**
     * The display value becomes that of the first listed source field with a non-empty current
     * value, or "" if there is none.
     */
    private void updateDependentValue(SMField field) {
        if (field != null && field.getSourceFields() != null) {
            String fieldName = "";
            int size = field.getSourceFields().a();
            for (int i = 0; i < size; i++) {
                String currentName = field.getSourceFields().e(i);
                if (!currentName.equals("")) {
                    SMField origin = getFieldByName(currentName);
                    if (origin != null && !origin.getCurrentValue().equals("")) {
                        fieldName = origin.getDisplayValue();
                        break;
                    }
                }
            }
            field.setDisplayValue(fieldName);
        }
    }

    public void updateDependentField(String field) {
        updateDependentValue(getFieldByName(field));
    }

    @Override
    public void setSelectedValue(String field, String value) {
        selectComboOption(field, value, true);
    }

    /**
     * Selects a combo option by key, and clears the selected flag even when the field is not a
     * combo.
     */
    void selectComboOption(String field, String value, boolean refresh) {
        SMField formField = getFieldByName(field);
        if (formField != null) {
            formField.setSelected(false);
            if ((formField instanceof SMFieldCombo) && formField.getOptions() != null) {
                for (int i = 0; i < formField.getOptions().a(); i++) {
                    String option = formField.getOptions().e(i);
                    JSONObject element;
                    String originalKey;
                    String originalValue;
                    // Remote options are matched on their key, and the label from the same JSON
                    // becomes the display value.
                    if (formField.hasRemoteData) {
                        element = new JSONObject(option);
                        originalKey = (String) element.a().next();
                        originalValue = element.f(originalKey);
                        if (value.equals(originalKey)) {
                            formField.setValue3(originalKey);
                            formField.setDisplayValue(originalValue);
                            break;
                        }
                        formField.setPendingValue("", null);
                    } else if (option.equals(value.split(",")[0]) && formField.getDatalist() != null) {
                        element = formField.getDatalist().m(option);
                        if (element != null) {
                            formField.setPlaceholder(element.n("asearch_id"));
                            formField.setIgnore(element.j("ignore"));
                        }
                        // The definition's ignore setting overrides the one taken from the
                        // datalist entry.
                        if (formField.getDefinition().g("ignore")) {
                            formField.setIgnore(formField.getDefinition().b("ignore"));
                        }
                        formField.setValue3(value);
                        if (element != null) {
                            formField.setDisplayValue(element.n("name"));
                        }
                        break;
                    }
                }
                // The refresh runs only for combos with options; for other fields the method ends
                // after clearing the selected flag.
                if (refresh) {
                    refreshFields();
                }
            }
        }
    }
}
