/*
 * Gson target for the update reply; no fields are read from it.
 */
package com.pelvoria.segundamano.gcm.registration;

public class UpdateRegistrationResponse {
    public UpdateRegistrationResponse() {
    }
}
