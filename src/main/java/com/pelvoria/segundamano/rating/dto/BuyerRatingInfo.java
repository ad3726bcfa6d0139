package com.pelvoria.segundamano.rating.dto;

/**
 * Subclass of UserRatingInfo, so it can be passed wherever a UserRatingInfo is accepted.
 */
public class BuyerRatingInfo extends UserRatingInfo{
    /**
     * Defaults to an empty string, while the inherited comment defaults to null.
     */
    public String comment2 = "";
}
