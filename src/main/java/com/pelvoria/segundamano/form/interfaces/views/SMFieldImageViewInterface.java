/*
 * Adds no methods to SMFieldViewInterface and serves only as a distinct type.
 */
package com.pelvoria.segundamano.form.interfaces.views;

public interface SMFieldImageViewInterface extends SMFieldViewInterface {

}
