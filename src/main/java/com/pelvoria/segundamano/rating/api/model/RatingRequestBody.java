/*
 * Rating nested in DeleteAdvertisementRequestBody; it has the fields of BuyerRatingRequestBody
 * except the ad id, which the enclosing body carries.
 */
package com.pelvoria.segundamano.rating.api.model;

import com.google.gson.annotations.SerializedName;

public class RatingRequestBody {

    @SerializedName("seller_id")
    private Integer sellerId = null;
    @SerializedName("buyer_id")
    private Integer buyerId = null;
    /**
     * Boxed, so a score that is never set stays null.
     */
    @SerializedName("score")
    private Double score = null;
    @SerializedName("comment")
    private String comment = null;

    /**
     * buyer id
     **/
    public void setBuyerId(Integer buyerId) {
        this.buyerId = buyerId;
    }

    /**
     * seller id
     **/
    public void setSellerId(Integer sellerId) {
        this.sellerId = sellerId;
    }

    /**
     * Prints all four fields under their JSON names, with null for those never set.
     */
    @Override
    public String toString() {
        return "class RatingRequestBody {\n" +
                "  seller_id: " + sellerId + "\n" +
                "  buyer_id: " + buyerId + "\n" +
                "  score: " + score + "\n" +
                "  comment: " + comment + "\n" +
                "}\n";
    }

    public void setScore(Double score) {
        this.score = score;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
