/*
 * Adds no methods to SMFieldControllerInterface and serves only as a distinct type.
 */
package com.pelvoria.segundamano.form.interfaces.controllers;

public interface SMFieldHeaderControllerInterface extends
		SMFieldControllerInterface {

}
