/*
 * Mutable holder for a rating the user enters (seller, ad, score and comment), which
 * UserRatingAgent.createBuyerRating hands to the mapper; BuyerRatingInfo extends it for the
 * deletion survey.
 */
package com.pelvoria.segundamano.rating.dto;

public class UserRatingInfo {

    /**
     * The int fields are 0 when never set, while score and comment stay null.
     */
    private int sellerId;
    private int advertisementId;
    private Double score;
    private String comment;

    public void setScore(Double score) {
        this.score = score;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getSellerId() {
        return sellerId;
    }

    public void setAdvertisementId(int advertisementId) {
        this.advertisementId = advertisementId;
    }

    public Double getScore() {
        return score;
    }

    public int getAdvertisementId() {
        return advertisementId;
    }

    public void setSellerId(int sellerId) {
        this.sellerId = sellerId;
    }

    public String getComment() {
        return comment;
    }
}
