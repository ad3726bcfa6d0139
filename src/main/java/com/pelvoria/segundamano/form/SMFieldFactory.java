/*
 * Builds the concrete SMField subclass for one form entry by reading the entry's "type" string and
 * handing the controller and configuration, held since construction, to the chosen constructor. It
 * returns null when fields.g(xmlKey) is false or when the type matches none of the listed names.
 */
package com.pelvoria.segundamano.form;

import com.pelvoria.segundamano.form.controllers.interfaces.FormControllerFieldsInterface;
import com.pelvoria.segundamano.json.JSONObject;

public class SMFieldFactory {

	JSONObject jsonConfig = null;
	FormControllerFieldsInterface controllerFields;
	public SMFieldFactory(FormControllerFieldsInterface controllerFields, JSONObject jsonConfig) {
		this.controllerFields = controllerFields;
		this.jsonConfig = jsonConfig;
	}
	
	public SMField createField(JSONObject fields) {

		// Only the value from this single next() call is used as the field name, and it is passed
		// unchanged to whichever constructor is chosen.
		String xmlKey = (String) fields.a().next();
		if (fields.g(xmlKey)) {

			JSONObject item = fields.e(xmlKey);
			String type = item.f("type");

			// Several type names map to one class: "input", "search" and "memo" all build a text
			// field, and "check" and "check-condiciones" both build a check field. An unlisted
			// type such as "slider" falls through every branch and yields null.
			if (type.equals("input") || type.equals("search") || type.equals("memo")) {
				return new SMFieldText(controllerFields, jsonConfig, xmlKey, item);
			} else if (type.equals("combo")) {
				return new SMFieldCombo(controllerFields, jsonConfig, xmlKey, item);
			} else if (type.equals("group")) {
				return new SMFieldGroup(controllerFields, jsonConfig, xmlKey, item);
			} else if (type.equals("check") || type.equals("check-condiciones")) {
				return new SMFieldCheck(controllerFields, jsonConfig, xmlKey, item);
			} else if (type.equals("hidden")) {
				return new SMFieldHidden(controllerFields, jsonConfig, xmlKey, item);
			} else if (type.equals("header")) {
				return new SMFieldHeader(controllerFields, jsonConfig, xmlKey, item);
			} else if (type.equals("multi")) {
				return new SMFieldMultiCheck(controllerFields, jsonConfig, xmlKey, item);
			} else if (type.equals("range")) {
				return new SMFieldRange(controllerFields, jsonConfig, xmlKey, item);
			} else if (type.equals("date")) {
				return new SMFieldDate(controllerFields, jsonConfig, xmlKey, item);
			} else if (type.equals("imagenes")) {
				return new SMFieldImage(controllerFields, jsonConfig, xmlKey, item);
			} else if (type.equals("map")) {
				return new SMFieldMap(controllerFields, jsonConfig, xmlKey, item);
			}

		}
		
		return null;
	}
}
