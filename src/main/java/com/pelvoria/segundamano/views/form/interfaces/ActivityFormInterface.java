/*
 * Declares one callback, onFormReady, that takes nothing and returns nothing.
 */
package com.pelvoria.segundamano.views.form.interfaces;

public interface ActivityFormInterface {
    public void onFormReady();
}
