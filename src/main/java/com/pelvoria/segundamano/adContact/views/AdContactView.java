/*
 * Callbacks that report a contact send's outcome: an error map or success.
 */
package com.pelvoria.segundamano.adContact.views;

import java.util.Map;

public interface AdContactView {

    public void showErrors(Map<String, String> errors);

    public void onContactSent();
}
