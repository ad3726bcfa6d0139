/*
 * Gson model of the counter response. The interactor emits only unread.
 */
package com.oblera.comcenter.models;

import com.google.gson.annotations.SerializedName;

public class InboxCounter {
    @SerializedName("unread")
    public long unread;
}
