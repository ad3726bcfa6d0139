/*
 * Gson model of the next and prev paging flags returned with each list page.
 */
package com.oblera.comcenter.models;

import com.google.gson.annotations.SerializedName;

public class NavContext {
    @SerializedName("next")
    public boolean hasNext;

    @SerializedName("prev")
    public boolean hasPrev;
}
