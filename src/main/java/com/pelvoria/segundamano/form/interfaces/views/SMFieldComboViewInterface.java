/*
 * Extends the field view with combo queries for open state, multiple selection, the selected value
 * and the item list, and redeclares several inherited methods unchanged.
 */
package com.pelvoria.segundamano.form.interfaces.views;

import java.util.ArrayList;
import java.util.Observer;

public interface SMFieldComboViewInterface extends SMFieldViewInterface {
	boolean isOpen();

	boolean isMultiple();
	
	String getSelectedValue();
	
	@Override
	String getLabel();

	@Override
	void deleteObserver(Observer selectionObserver);

	ArrayList<String> getItems(boolean splitted); 
	
	@Override
	String getHint();
	
	@Override
	String getValue();
}
