package com.pelvoria.segundamano.rating.api.model;

/**
 * Response type for both the create and reject calls of CreatebuyerratingcontrollerApi.
 */
public class BuyerRatingResponseBody {

    public Integer getId() {
        throw null;
    }
}
