/*
 * Seekbar field whose steps are option keys read from the current case's "datalist" > "seekbar"
 * array, and the view works with positions in that list. getSelectedIndex maps the current value
 * to a position. getLabelAt and getValueAt map a position back to the dictionary name and to the
 * key to send, which is blank when the dictionary marks the step ignored. A case change reloads
 * the seekbar dictionary, clears the value and refills the step list.
 */
package com.pelvoria.segundamano.form;

import com.pelvoria.segundamano.form.controllers.interfaces.FormControllerFieldsInterface;
import com.pelvoria.segundamano.form.interfaces.controllers.SMFieldRangeControllerInterface;
import com.pelvoria.segundamano.form.interfaces.views.SMFieldRangeViewInterface;
import com.pelvoria.segundamano.json.JSONArray;
import com.pelvoria.segundamano.json.JSONException;
import com.pelvoria.segundamano.json.JSONObject;

import java.util.ArrayList;

public class SMFieldRange extends SMField implements SMFieldRangeControllerInterface, SMFieldRangeViewInterface {
    /**
     * Filled only by loadSeekbarValues; every position the view uses is an index into this list.
     */
    public ArrayList<String> seekbarValues = new ArrayList<String>();

    public SMFieldRange(FormControllerFieldsInterface controller, JSONObject jsonConfig, String fieldName, JSONObject json) {
        super(controller, jsonConfig, fieldName, json);
    }

    @Override
    public int getSelectedIndex() {
        // Returns -1 when the value matches no step.
        return indexOf(getValue());
    }

    @Override
    public String getLabelAt(int position) {
        String result = "";
        try {
            // An out-of-range position, or a JSONException from the lookup, leaves the empty
            // string as the result.
            result =((JSONObject)dictionary.get(seekbarValues.get(position))).n("name");
        } catch (IndexOutOfBoundsException | JSONException e) { }
        return result;
    }

    @Override
    public String getValueAt(int position) {
        String result = "";
        try {
            // A step whose entry has ignore "true" is reported as ""; otherwise the step key
            // itself is returned, e.g. step "5" gives "5".
            result = (((JSONObject)dictionary.get(seekbarValues.get(position))).n("ignore").equals("true"))?"":seekbarValues.get(position);
        } catch (IndexOutOfBoundsException | JSONException e) {
        }
        return result;
    }

    @Override
    public int indexOf(String title) {
        int position = 0;
        for (String s : seekbarValues) {
            // Linear search that returns the position of the first equal step.
            if (s.equals(title)) return position;
            position++;
        }
        return -1;
    }

    /**
     * Looks up by the field's name, as the base does. Prefers "dic_<key>_seekbar", e.g.
     * "dic_5_seekbar", then "dic_seekbar"; dictionaryKey omits "_seekbar".
     */
    @Override
    protected void loadDictionary(String valueKey) {
        if (dictionaries != null) {
            JSONObject dictionaries2 = dictionaries.m(fieldName);
            if (dictionaries2 != null) {
                dictionary = dictionaries2.m(String.format("dic_%s_seekbar", valueKey));
                dictionaryKey = String.format("dic_%s", valueKey);

                if (dictionary == null) {
                    dictionary = dictionaries2.m("dic_seekbar");
                    dictionaryKey = "dic";
                }
            }
        }
    }
    
    
    @Override
	public void setValue2(String value) {
    	// A null or empty value leaves currentCase and the seekbar list unchanged.
    	if (value != null && !value.isEmpty()) {
    		// Repeating the current case does nothing, so the chosen step survives; a new case
    		// clears the value before the steps are reloaded.
    		if (!value.equals(currentCase)) {
            	loadDictionary(value);
		        currentCase = value;
				setValue3("");
		        loadSeekbarValues(value);
	        }
		} else {
            // The value is still cleared in this branch.
            setValue3("");
        }
	}
	
	private void loadSeekbarValues(String caso) {
    	JSONObject dataCases = definition.m("cases");
        if (dataCases != null) {
             dataCases = dataCases.m(caso);
            if (dataCases != null) {
            	JSONObject datalist = dataCases.m("datalist");
            	if (datalist != null) {
            		JSONArray seekbarList = datalist.l("seekbar");
            		if (seekbarList != null) {
            			// The list is cleared only once a seekbar array is found, so a case
            			// without one keeps the previous steps.
            			seekbarValues.clear();
                        for (int position = 0; position < seekbarList.a(); position++) {
                        	// Entries are stored through toString, so steps are compared with the
                        	// value as strings.
                        	seekbarValues.add(seekbarList.a(position).toString());
            	        }
            		}
            	}
            }
        }
	}
}
