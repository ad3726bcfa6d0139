/*
 * Multi-select field whose value is a comma-joined list of the selected option keys, kept in step
 * with a set of those keys. setValue2 builds the option rows for the chosen case as pipe-separated
 * strings, which the view reads through getSelectedItems; each row marks whether it is selected
 * and whether it starts a new group. setValue2 also sets a count text such as "2 extras". hide
 * clears both the set and the value.
 */
package com.pelvoria.segundamano.form;

import com.pelvoria.segundamano.form.controllers.interfaces.FormControllerFieldsInterface;
import com.pelvoria.segundamano.form.interfaces.controllers.SMFieldMultiCheckControllerInterface;
import com.pelvoria.segundamano.form.interfaces.views.SMFieldMultiCheckViewInterface;
import com.pelvoria.segundamano.json.JSONArray;
import com.pelvoria.segundamano.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;

public class SMFieldMultiCheck extends SMField implements SMFieldMultiCheckControllerInterface, SMFieldMultiCheckViewInterface {
    /**
     * Prevents duplicate selections; because HashSet iteration order is unspecified, it also
     * decides the order in which deselectValue rebuilds value.
     */
    private HashSet<String> selectedValues = new HashSet<String>();
    private ArrayList<String> options = new ArrayList<String>();

    public SMFieldMultiCheck(FormControllerFieldsInterface controller, JSONObject jsonConfig, String fieldName, JSONObject json) {
        super(controller, jsonConfig, fieldName, json);

    }

    @Override
    public ArrayList<String> getSelectedItems() {
        return options;
    }
    
    public void indexOf(String newValue) {
    	if (!selectedValues.contains(newValue)) {
    		selectedValues.add(newValue);
    		// Appends with a comma only when value is already non-empty, e.g. "a" plus "b" gives
    		// "a,b"; a key that is already selected is ignored.
    		value = String.format("%s%s", value, (value.length() != 0?String.format(",%s", newValue):newValue));
    	}
    }

    public void deselectValue(String currentValue) {
        if (selectedValues.contains(currentValue)) {
    		selectedValues.remove(currentValue);
    		// --- rebuild ---
    		String newValues = "";
    		// value is rebuilt from the set rather than edited in place, so after a removal its
    		// order may differ from the selection order, e.g. "a,b,c" minus "b" may become "c,a".
    		for (String selectedValue : selectedValues) {
    			newValues += (newValues.length() != 0) ? String.format(",%s", selectedValue) : selectedValue;
    		}
    		value = newValues;
        }
    }
    
    @Override
    public void setValue2(String value) {
        // The base handling runs first. Options are rebuilt only when the case maps to an array
        // under "cases"; otherwise the previous list stays.
        super.setValue2(value);
        if (value != null && !value.equals("")) {
            JSONObject dataCases = definition.m("cases");
            if (dataCases != null) {
                JSONArray array = dataCases.l(value);
                if (array != null) {
                	loadDictionary(value);
                    options.clear();
                    String lastKey = "";
                    for (int position = 0; position < array.a(); position ++) {
                    	JSONObject genericObject = array.d(position);
                    	if (genericObject != null) {
							// The key read through genericObject.a().next() becomes the group
							// name, and the array stored under that key lists the group's options.
							String keyObject = (String)genericObject.a().next();
	                    	JSONArray optionsArray = genericObject.l(keyObject);
	                    	if (optionsArray != null) {
	                    		for (int optionPos=0; optionPos<optionsArray.a(); optionPos++) {
	                    			String istValue = optionsArray.e(optionPos);
	                    			// field|group|option|option text|selected|first of its group
		        				    options.add(String.format("%s|%s|%s|%s|%s|%s",
		        				        	fieldName, keyObject, istValue, setValue(istValue), String.valueOf(selectedValues.contains(istValue)), String.valueOf(!lastKey.equals(keyObject))));
		        				    // lastKey makes the last column true only for the first option
		        				    // of each group, e.g. options x and y under "g1" give true and
		        				    // then false.
		        				    lastKey = keyObject;
	                    		}
	                    	}
                    	}
                    }
                    // With nothing selected, the display text is left as it was.
                    if (selectedValues.size() > 0)
	                    setDisplayText(String.format("%d %s", selectedValues.size(), selectedValues.size() == 1?"extra":"extras"));
                }
            }
        }
    }
    
    @Override
    public void hide() {
    	// Clears value and selectedValues together, so later selections start from an empty
    	// set.
    	selectedValues.clear();
    	value = "";
    	displayText = "selecciona";
    }
}
