package com.pelvoria.segundamano.rating.dto;

/**
 * Subclass of UserRatingInfo, so it can be passed wherever a UserRatingInfo is accepted.
 */
public class BuyerRatingInfo extends UserRatingInfo{
    /**
     * Defaults to an empty string, while the inherited comment defaults to null.
     */
    public String description = "";
    /**
     * 0 when no buyer is chosen; the deletion body carries a rating only for a positive id.
     */
    private int buyerId;

    public int getBuyerId() {
        return buyerId;
    }

    public void setBuyerId(int buyerId) {
        this.buyerId = buyerId;
    }
}
