/*
 * Nested deletion reason inside DeleteAdvertisementRequestBody: a reason string and a free-text
 * description, both null until set.
 */
package com.pelvoria.segundamano.rating.api.model;

import com.google.gson.annotations.SerializedName;

public class DeletionReasonRequestBody {

    /**
     * There are no getters; only Gson reads these fields.
     */
    @SerializedName("reason")
    private String reason = null;
    @SerializedName("description")
    private String description = null;

    /**
     * Deletion description
     **/
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * advert deletion reason
     **/
    public void setReason(String reason) {
        this.reason = reason;
    }

    /**
     * Lists both fields, nulls included; DeleteAdvertisementRequestBody.toString embeds this
     * output.
     */
    @Override
    public String toString() {
        return "class DeletionReasonRequestBody {\n" +
                "  reason: " + reason + "\n" +
                "  description: " + description + "\n" +
                "}\n";
    }
}
