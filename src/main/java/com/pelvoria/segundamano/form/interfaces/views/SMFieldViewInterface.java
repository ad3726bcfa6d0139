/*
 * Base contract for a form field view, covering identity (name, key, type, position), display
 * state, value reading and setting, required and validity checks, and options. It also registers
 * and removes Observers. setValue returns a String rather than nothing.
 */
package com.pelvoria.segundamano.form.interfaces.views;

import com.pelvoria.segundamano.json.JSONArray;

import java.util.Observer;

public interface SMFieldViewInterface {

	void hide();

	int getPosition();

	String getLabel();

	void addObserver(Observer observer);

	boolean isRequired();

	boolean isEmpty2();

	void deleteObserver(Observer fieldValidator);

	boolean isVisible();

	String getHint();

	String getValue();

	String setValue(String string);

	String getName();

	boolean isEmpty();

	boolean isValidValue(String value);

	boolean isFocusable();

	boolean isClickable();

	JSONArray getOptions();

	int getType();

	String getKey();

	boolean isSelectable();

	boolean isHighlighted();
}
