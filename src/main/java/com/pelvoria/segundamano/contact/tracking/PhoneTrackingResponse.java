/*
 * Response holding a single phone value, readable only through getPhone.
 */
package com.pelvoria.segundamano.contact.tracking;

public class PhoneTrackingResponse {

    private String phone;

    public String getPhone() {
        return phone;
    }
}
