/*
 * Adds index-based option access: value lookup, selected index, and the label or value at an
 * index.
 */
package com.pelvoria.segundamano.form.interfaces.views;

public interface SMFieldRangeViewInterface extends SMFieldViewInterface {

	int indexOf(String value);

	int getSelectedIndex();

	String getLabelAt(int i);

	String getValueAt(int i);

}
