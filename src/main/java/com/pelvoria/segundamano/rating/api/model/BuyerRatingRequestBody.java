/*
 * Body of the create-buyer-rating POST, filled through setters and serialized by Gson under the
 * snake_case names in its annotations.
 */
package com.pelvoria.segundamano.rating.api.model;

import com.google.gson.annotations.SerializedName;

public class BuyerRatingRequestBody {

    /**
     * There are no getters; these values are read only by Gson when the body is sent.
     */
    @SerializedName("seller_id")
    private Integer sellerId = null;
    @SerializedName("buyer_id")
    private Integer buyerId = null;
    @SerializedName("advertisement_id")
    private Integer advertisementId = null;
    /**
     * Boxed, so a score that is never set stays null rather than 0.
     */
    @SerializedName("score")
    private Double score = null;
    @SerializedName("comment")
    private String comment = null;

    /**
     * advertisement id
     **/
    public void setAdvertisementId(Integer adId) {
        this.advertisementId = adId;
    }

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
     * Prints every field under its JSON name, with null for fields never set; for example, calling
     * only setScore(4.0) gives score: 4.0 and four null lines.
     */
    @Override
    public String toString() {
        return "class BuyerRatingRequestBody {\n" +
                "  seller_id: " + sellerId + "\n" +
                "  buyer_id: " + buyerId + "\n" +
                "  advertisement_id: " + advertisementId + "\n" +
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
