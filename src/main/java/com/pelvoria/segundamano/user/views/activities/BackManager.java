/*
 * Lets an implementer take a back press itself, and returns whether it handled it.
 */
package com.pelvoria.segundamano.user.views.activities;

public interface BackManager {

    boolean handleBack();
}
