/*
 * Adds nothing to SMFieldControllerInterface; it only names a separate controller type.
 */
package com.pelvoria.segundamano.form.interfaces.controllers;

public interface SMFieldComboControllerInterface extends
		SMFieldControllerInterface {

}
