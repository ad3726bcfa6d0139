/*
 * Contract for a field view: load a string, mark an error, restore its default.
 */
package com.pelvoria.segundamano.form.interfaces.views;

public interface SMFieldInterface {
    void loadData(String data);

    void setError();

    void setDefaultValue();
}
