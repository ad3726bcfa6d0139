/*
 * Declares no members of its own and only extends SMFieldControllerInterface.
 */
package com.pelvoria.segundamano.form.interfaces.controllers;

public interface SMFieldCheckControllerInterface extends SMFieldControllerInterface {

}
