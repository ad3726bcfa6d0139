/*
 * Adds nothing to SMFieldViewInterface; it only names a separate view type.
 */
package com.pelvoria.segundamano.form.interfaces.views;

public interface SMFieldHiddenViewInterface extends SMFieldViewInterface {

}
