/*
 * Hidden field type with no state or overrides of its own; all parsing and behaviour come from
 * SMField, and the factory returns it for the "hidden" type to expose the hidden controller and
 * view interfaces.
 */
package com.pelvoria.segundamano.form;

import com.pelvoria.segundamano.form.controllers.interfaces.FormControllerFieldsInterface;
import com.pelvoria.segundamano.form.interfaces.controllers.SMFieldHiddenControllerInterface;
import com.pelvoria.segundamano.form.interfaces.views.SMFieldHiddenViewInterface;
import com.pelvoria.segundamano.json.JSONObject;

public class SMFieldHidden extends SMField implements SMFieldHiddenControllerInterface, SMFieldHiddenViewInterface {

	public SMFieldHidden(FormControllerFieldsInterface controller, JSONObject jsonConfig, String fieldName, JSONObject json) {
		super(controller, jsonConfig, fieldName, json);

    }
}
