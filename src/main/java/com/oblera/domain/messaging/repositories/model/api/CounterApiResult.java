/*
 * Gson-bound unread count, exposed as a public long field.
 */
package com.oblera.domain.messaging.repositories.model.api;

import com.google.gson.annotations.SerializedName;

public class CounterApiResult {

    @SerializedName("unread")
    public long unread;

}
