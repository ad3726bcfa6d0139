/*
 * Reply to the create-buyer-rating and reject-rating calls; Gson fills only its id.
 */
package com.pelvoria.segundamano.rating.api.model;

import com.google.gson.annotations.SerializedName;

public class BuyerRatingResponseBody {

    @SerializedName("id")
    private Integer id;

    public Integer getId() {
        return id;
    }
}
