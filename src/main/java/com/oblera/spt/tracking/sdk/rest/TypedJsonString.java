/*
 * Sends a string body labelled application/json instead of TypedString's default MIME type.
 */
package com.oblera.spt.tracking.sdk.rest;

import retrofit.mime.TypedString;

public class TypedJsonString extends TypedString {
    public TypedJsonString(String body) {
        super(body);
    }

    @Override
    public String mimeType() {
        return "application/json";
    }
}
