/*
 * Body of the deletion-survey POST: the ad id plus a nested deletion reason and an optional nested
 * rating, each set through setters and serialized by Gson.
 */
package com.pelvoria.segundamano.rating.api.model;

import com.google.gson.annotations.SerializedName;

public class DeleteAdvertisementRequestBody {


    @SerializedName("advertisement_id")
    private Integer advertisementId = null;
    @SerializedName("deletion_reason")
    private DeletionReasonRequestBody deletionReason = null;
    /**
     * Stays null unless setRating is called; BuyerRatingInfo notes that a rating goes in only for
     * a positive buyer id.
     */
    @SerializedName("rating")
    private RatingRequestBody rating = null;

    /**
     * Advertisement id
     **/
    public void setAdvertisementId(Integer adId) {
        this.advertisementId = adId;
    }

    /**
     * Nested bodies appear through their own toString, so their lines are embedded in this text.
     */
    @Override
    public String toString() {
        return "class DeleteAdvertisementRequestBody {\n" +
                "  advertisementId: " + advertisementId + "\n" +
                "  deletionReason: " + deletionReason + "\n" +
                "  rating: " + rating + "\n" +
                "}\n";
    }

    /**
     * Deletion reason
     **/
    public void setDeletionReason(DeletionReasonRequestBody deletionReason) {
        this.deletionReason = deletionReason;
    }

    /**
     * rating
     **/
    public void setRating(RatingRequestBody rating) {
        this.rating = rating;
    }
}
