/*
 * Adds one query to the base field view: the list of selected items.
 */
package com.pelvoria.segundamano.form.interfaces.views;

import java.util.ArrayList;

public interface SMFieldMultiCheckViewInterface extends SMFieldViewInterface {

	ArrayList<String> getSelectedItems();

}
