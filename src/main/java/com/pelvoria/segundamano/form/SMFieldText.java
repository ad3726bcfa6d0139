/*
 * Text-style field, built for the input, search and memo types, that reads its hint, keyboard,
 * length limits and unit from the definition at construction. A case change copies the label,
 * type, tip and datalist from the matching case and reloads the dictionary; setDatalist notifies
 * observers with the new datalist. The view getters getPlaceholder, getRegex and getErrorMessage
 * return the stored hint, keyboard and unit.
 */
package com.pelvoria.segundamano.form;

import com.pelvoria.segundamano.form.controllers.interfaces.FormControllerFieldsInterface;
import com.pelvoria.segundamano.form.interfaces.controllers.SMFieldTextControllerInterface;
import com.pelvoria.segundamano.form.interfaces.views.SMFieldTextViewInterface;
import com.pelvoria.segundamano.json.JSONArray;
import com.pelvoria.segundamano.json.JSONObject;

public class SMFieldText extends SMField implements SMFieldTextControllerInterface, SMFieldTextViewInterface {
	protected String hint = "";
	protected String keyboard = "";
	protected int minLength = 0;
	protected int maxLength = 0;
	protected String unit = "";

	public SMFieldText(FormControllerFieldsInterface controller, JSONObject jsonConfig, String fieldName, JSONObject definition) {
		super(controller, jsonConfig, fieldName, definition);
		parseType(definition);
	}

	protected void parseType(JSONObject json) {
		// datos para los input
		setHint2(json.n("hint"));
		setKeyboard(json.n("keyboard"));
		setMaxLength(json.k("maxlength"));
		setMinLength(json.k("minlength"));
		// The unit is stored through indexOf, which only assigns it.
		indexOf(json.n("unidad"));
	}
	
	private void setHint2(String hint) {
		this.hint = hint;
	}
	
	private void setKeyboard(String keyboard) {
		this.keyboard = keyboard;
	}
	
	private void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	private void setMinLength(int minLength) {
		this.minLength = minLength;
	}
	
	protected void indexOf(String unit) {
		this.unit = unit;
	}

	@Override
	public void setValue2(String value) {
		JSONObject jsonCasesObject = definition.m("cases");
		if (jsonCasesObject != null) {
			JSONObject case_ = jsonCasesObject.m(value);
			
			// Cases that carry "remoteData" are skipped entirely, as are repeats of the current
			// case.
			if (case_ != null && !value.equals(currentCase) && case_.m("remoteData") == null) {
				currentCase = value;
				this.value = case_.n("value");
				
				if (value != null) { 
					if (case_.g("label")) label = case_.n("label");
					if (case_.g("type")) typeName = case_.n("type");
					if (case_.g("tip")) tip = case_.n("tip");
					setDatalist(case_.l("datalist"));
					loadDictionary(value);
				}
			}
		}
	}

	@Override
	public void setDatalist(JSONArray datalist_) {
		datalist = datalist_;
		super.setChanged();
		// The new datalist is passed as the notification argument so observers receive it
		// directly; setChanged must come first or nothing is delivered.
		notifyObservers(datalist_);
	}
	
	@Override
	public void hide() {
		// Empties both the stored value and the shown text.
		setValue3("");
        setDisplayText("");
	}

	@Override
	public int getMaxLength() {
		return maxLength;
	}

	@Override
	public String getPlaceholder() {
		return hint;
	}

	@Override
	public String getRegex() {
		return keyboard;
	}

	@Override
	public String getErrorMessage() {
		return unit;
	}
}
