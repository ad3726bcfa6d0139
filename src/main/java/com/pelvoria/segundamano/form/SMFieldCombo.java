/*
 * A menu field whose options come either straight from a use case's "datalist" or from the remote
 * download started by the base class. setValue2 switches the case, loads the case's dictionary,
 * rebuilds the selection flags and tries to match the current value to a list item and its display
 * name. When there is no match, hide falls back to the default value or to the first list item and
 * then refreshes the display text. Unlike the base class, hide and setDatalist notify observers,
 * and loadDatalist auto-selects a single downloaded option or a pending value through the
 * controller.
 */
package com.pelvoria.segundamano.form;

import com.pelvoria.segundamano.form.controllers.interfaces.FormControllerFieldsInterface;
import com.pelvoria.segundamano.form.interfaces.controllers.SMFieldComboControllerInterface;
import com.pelvoria.segundamano.form.interfaces.views.SMFieldComboViewInterface;
import com.pelvoria.segundamano.json.JSONArray;
import com.pelvoria.segundamano.json.JSONObject;

import java.util.ArrayList;

public class SMFieldCombo extends SMField
        implements SMFieldComboControllerInterface, SMFieldComboViewInterface {
    public SMFieldCombo(FormControllerFieldsInterface controller, JSONObject dictionaries, String key, JSONObject parameters) {
        super(controller, dictionaries, key, parameters);
        // Runs after the base constructor, so the definition is already parsed when the combo
        // settings are read.
        parseComboSettings(parameters);
    }

    protected void parseComboSettings(JSONObject parameters) {
        openInNewScreen = parameters.j("openInNewScreen");
        goesTo = parameters.n("goesTo");
        withoutResultsMessage = parameters.n("withoutResultsMessage");
    }

    @Override
    public void setValue2(String useCase) {
        if (useCase == null) {
            // A null use case drops the list and the active case, and hide then resets the value,
            // to "" unless a default is in use.
            setDatalist((JSONArray) null);
            currentCase = null;
            hide();
        }
        if ((useCase != null) && (!useCase.equals(currentCase))) {
            // Reset before the lookup, so a case missing from "cases" leaves the flag false.
            setHasRemoteData(false);
            JSONObject cases = definition.m("cases");
            if (cases != null) {
                JSONObject cases2 = cases.m(useCase);
                if (cases2 != null) {
                    setHasRemoteData(cases2.m("remoteData") != null);
                    // Remote cases stop here; their list arrives later through setHint and
                    // loadDatalist.
                    if ((useCase != null) && (!useCase.equals(currentCase)) && (!hasRemoteData)) {
                        currentCase = useCase;
                        value = cases2.n("value");
                        if (cases2.g("label")) {
                            label = cases2.n("label");
                        }
                        if (cases2.g("type")) {
                            typeName = cases2.n("type");
                        }
                        if (cases2.g("default")) {
                            this.defaultValue = cases2.n("default");
                        }

                        // The list may be null when the case has no "datalist"; only the value,
                        // label, type and default are then applied.
                        setDatalist(cases2.l("datalist"));

                        if (datalist != null) {
                            // Picks "dic_<useCase>" or, failing that, "dic" for turning keys into
                            // display names.
                            loadDictionary(useCase);

                            selectedIndex = 0;
                            boolean found = false;
                            int total = datalist.a();
                            selectedFlags = new boolean[total];
                            for (int i = 0; i < total; i++) {
                                selectedFlags[i] = false;
                                String key = datalist.e(i);
                                // A match needs both an equal key and a dictionary entry, e.g.
                                // value "3" with list ["1","3"] and an entry for "3" shows its
                                // name and sets selectedIndex to 1; otherwise the loop goes on.
                                if (value.equals(key)) {
                                    value = key;
                                    if (getDictionary() != null) {
                                        JSONObject entry = getDictionary().m(value);
                                        if (entry != null) {
                                            setDisplayText(entry.n("name"));
                                            selectedIndex = i;
                                            found = true;
                                            break;
                                        }
                                    }
                                }
                            }
                            // Runs only when no match was found, resetting value by hide()'s
                            // rules and notifying observers.
                            if (!found) {
                                hide();
                            }
                        }
                    }
                } else {
                    // A use case that is not in "cases" resets the field through hide.
                    hide();
                }
            }
        }
    }

    private void refreshDisplayText() {
        // Without a dictionary the display text stays as the caller left it.
        if (getDictionary() != null) {

            JSONObject object2 = getDictionary().m(value);
            if (object2 == null) {
                setDisplayText("");
            } else {
                setDisplayText(object2.n("name"));
                // The entry's own "ignore" flag applies first, but a definition-level "ignore"
                // forces the field to be ignored.
                ignored = object2.j("ignore");
            }

            if (definition.j("ignore")) {
                ignored = true;
            }
        }
    }

    @Override
    public void hide() {
        if (useDefault) {
            // With useDefault the case's "default" value is used and shown as its own text until
            // the dictionary lookup replaces it.
            value = defaultValue;
            displayText = value;
            refreshDisplayText();
        } else {
            if (datalist == null) {
                value = "";
            } else {
                // Without a default, a null list gives an empty value; otherwise the value is read
                // from index 0 of the list.
                value = datalist.b(0);
            }
            refreshDisplayText();
        }
        // Notifies on every call, even when nothing changed.
        setChanged();
        notifyObservers();
    }

    @Override
    public ArrayList<String> getItems(boolean border) {
        ArrayList<String> items = new ArrayList<String>();
        try {
            if (datalist != null && selectedFlags != null) {
                for (int i = 0; i < datalist.a(); i++) {
                    if (hasRemoteData) {
                        if (datalist.d(i) != null) {

                            String key = datalist.d(i).a().next().toString();
                            items.add(String.format("%s|%s|%s|%s|%s|%s", fieldName, key, datalist.d(i).f(key), isValidValue(datalist.e(i)), getSelectedFlags()[i], border));
                        }
                    } else {
                        items.add(String.format("%s|%s|%s|%s|%s|%s", fieldName, datalist.e(i), setValue(datalist.e(i)), isValidValue(datalist.e(i)), getSelectedFlags()[i], border));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }

    @Override
    public boolean isOpen() {
        // Open means a non-empty list is present.
        return (datalist != null) && (datalist.a() > 0);
    }

    @Override
    public String getSelectedValue() {
        return goesTo;
    }

    @Override
    public JSONArray getOptions() {
        return datalist;
    }

    @Override
    public void setDatalist(JSONArray datalist) {
        this.datalist = datalist;
        setChanged();
        // Observers receive the array itself, possibly null, as the argument, which separates list
        // updates from state updates.
        notifyObservers(datalist);
    }

    public boolean[] getSelectedFlags() {
        return selectedFlags;
    }

    @Override
    public void loadDatalist(String json) {
        if (isValidJsonArray(json)) {
            setDatalist(new JSONArray(json));
            selectedFlags = new boolean[datalist.a()];
            for (int i = 0; i < datalist.a(); i++) {
                selectedFlags[i] = false;
            }
            if (datalist.a() > 0) {
                // A single downloaded option is selected at once through the controller using its
                // first key; with several options a waiting pending value is applied instead and
                // then cleared.
                if (datalist.a() == 1) {
                    controller.setFieldValue(fieldName, datalist.d(0).a().next().toString());
                    this.selectedIndex = 0;
                } else if (pendingValue.length() > 0) {
                    controller.setFieldValue(fieldName, pendingValue);
                    pendingValue = "";
                }
                // A non-empty list makes the field not editable, and an empty one makes it
                // editable, before the state change is sent.
                setEditable(false);
                this.setState(LOADED);
            } else {
                setEditable(true);
                this.setState(EMPTY);
            }
        } else {
            this.setState(ERROR);
        }
    }
}
