/*
 * Gson-bound pagination flags telling whether previous and next pages exist.
 */
package com.oblera.domain.messaging.repositories.model.api;

import com.google.gson.annotations.SerializedName;

public class NavContextApiResult {

    /**
     * Boxed Booleans stay null when the JSON has no such field, so a caller that unboxes hasPrev
     * or hasNext gets NullPointerException.
     */
    @SerializedName("prev")
    private Boolean prev;

    @SerializedName("next")
    private Boolean next;

    public NavContextApiResult() {
    }

    public NavContextApiResult(Boolean prev, Boolean next) {
        this.prev = prev;
        this.next = next;
    }

    public Boolean hasPrev() {
        return prev;
    }

    public Boolean hasNext() {
        return next;
    }
}
