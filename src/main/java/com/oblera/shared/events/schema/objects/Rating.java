/*
 * A rating content object built with "rating" as its BaseContent type. The SerializedName
 * annotations write BUYER_TO_SELLER as "BuyerToSeller" and SELLER_TO_BUYER as "SellerToBuyer" in
 * JSON.
 */
package com.oblera.shared.events.schema.objects;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Rating extends BaseContent {

    public enum RatingType {
        @SerializedName("BuyerToSeller")
        BUYER_TO_SELLER,
        @SerializedName("SellerToBuyer")
        SELLER_TO_BUYER
    }

    public List<RatingResult> ratingResult;
    public RatingType ratingType;
    public BaseContent relatedTo;

    public Rating(String clientId, String idPart) {
        super(clientId, "rating", idPart);
    }
}
