/*
 * Adds text constraints (maximum length, placeholder, regex, error message) and the current text.
 */
package com.pelvoria.segundamano.form.interfaces.views;

public interface SMFieldTextViewInterface extends SMFieldViewInterface {
	int getMaxLength();

	String getPlaceholder();

	String getRegex();

	String getErrorMessage();

	String getText();
}
