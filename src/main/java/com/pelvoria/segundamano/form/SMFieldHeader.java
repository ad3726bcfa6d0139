/*
 * Header field type with no behaviour of its own: construction is handed entirely to SMField, and
 * the class adds only the header controller and view interfaces, which the factory returns for the
 * "header" type.
 */
package com.pelvoria.segundamano.form;

import com.pelvoria.segundamano.form.controllers.interfaces.FormControllerFieldsInterface;
import com.pelvoria.segundamano.form.interfaces.controllers.SMFieldHeaderControllerInterface;
import com.pelvoria.segundamano.form.interfaces.views.SMFieldHeaderViewInterface;
import com.pelvoria.segundamano.json.JSONObject;

public class SMFieldHeader extends SMField implements SMFieldHeaderControllerInterface, SMFieldHeaderViewInterface {
	public SMFieldHeader(FormControllerFieldsInterface controller, JSONObject jsonConfig, String fieldName, JSONObject json) {
		super(controller, jsonConfig, fieldName, json);

    }
}
