/*
 * Builds the request bodies sent to the rating API and turns notification data maps into view
 * models. The two request builders copy ids from an info object into new bodies and pass any score
 * through convertPercentage. toBuyerViewModel parses a JSON "payload" entry, while
 * toSellerNotificationModel reads three plain keys. No state is kept beyond one constant.
 */
package com.pelvoria.segundamano.rating.dto;

import com.pelvoria.segundamano.json.JSONException;
import com.pelvoria.segundamano.json.JSONObject;
import com.pelvoria.segundamano.rating.api.model.BuyerRatingRequestBody;
import com.pelvoria.segundamano.rating.api.model.DeleteAdvertisementRequestBody;
import com.pelvoria.segundamano.rating.api.model.DeletionReasonRequestBody;
import com.pelvoria.segundamano.rating.api.model.RatingRequestBody;

import java.util.Map;

public class UserRatingMapper {

    private static final String DELETION_REASON = "SOLD_THIS_SITE";

    /**
     * sellerId is used only inside the rating block, so it has no effect on bodies built for a
     * buyer id of 0 or below.
     */
    public DeleteAdvertisementRequestBody toDeleteAdvertisementBody(int sellerId, BuyerRatingInfo buyerRatingInfo) {
        DeleteAdvertisementRequestBody deleteAdvertisementRequestBody = new DeleteAdvertisementRequestBody();

        deleteAdvertisementRequestBody.setAdvertisementId(buyerRatingInfo.getAdvertisementId());

        DeletionReasonRequestBody deletionReasonRequestBody = new DeletionReasonRequestBody();
        deletionReasonRequestBody.setReason(DELETION_REASON);
        deletionReasonRequestBody.setDescription(buyerRatingInfo.description);
        deleteAdvertisementRequestBody.setDeletionReason(deletionReasonRequestBody);

        // The rating is only sent when a buyer is known.
        if (buyerRatingInfo.getBuyerId() > 0) {
            RatingRequestBody ratingRequestBody = new RatingRequestBody();
            ratingRequestBody.setBuyerId(buyerRatingInfo.getBuyerId());
            ratingRequestBody.setSellerId(sellerId);
            ratingRequestBody.setScore(convertPercentage(buyerRatingInfo.getScore()));
            ratingRequestBody.setComment(buyerRatingInfo.getComment());
            deleteAdvertisementRequestBody.setRating(ratingRequestBody);
        }
        return deleteAdvertisementRequestBody;
    }

    public UserRatingSellerNotificationModel toSellerNotificationModel(Map<String, String> data) {
        // Key "user_id" feeds the first constructor argument, "body" the second and "picture" the
        // third.
        String ratingId = data.get("user_id");
        String title = data.get("body");
        String imagePath = data.get("picture");

        return new UserRatingSellerNotificationModel(ratingId, title, imagePath);
    }

    public BuyerRatingRequestBody toBuyerRatingRequestBody(int buyerId, UserRatingInfo userRatingInfo) {
        BuyerRatingRequestBody buyerRatingRequestBody = new BuyerRatingRequestBody();
        buyerRatingRequestBody.setAdvertisementId(userRatingInfo.getAdvertisementId());
        buyerRatingRequestBody.setSellerId(userRatingInfo.getSellerId());
        buyerRatingRequestBody.setBuyerId(buyerId);
        // A score of 0 or below leaves score and comment unset, so the body carries only the three
        // ids and any comment is dropped.
        if (userRatingInfo.getScore() > 0) {
            buyerRatingRequestBody.setScore(convertPercentage(userRatingInfo.getScore()));
            buyerRatingRequestBody.setComment(userRatingInfo.getComment());
        }

        return buyerRatingRequestBody;
    }

    /**
     * Returns null when there is no "payload" entry or when the payload lacks any of the rating,
     * buyer, seller or advertisement objects.
     */
    public UserRatingBuyerViewModel toBuyerViewModel(Map<String, String> data) {
        if (data.containsKey("payload")) {
            JSONObject rating;
            JSONObject buyer;
            JSONObject seller;
            JSONObject advertisement;
            JSONObject payload = new JSONObject(data.get("payload"));

            if (payload.has("rating")
                    && payload.has("buyer")
                    && payload.has("seller")
                    && payload.has("advertisement")) {

                rating = new JSONObject(payload.get("rating").toString());
                buyer = new JSONObject(payload.get("buyer").toString());
                seller = new JSONObject(payload.get("seller").toString());
                advertisement = new JSONObject(payload.get("advertisement").toString());
            } else {
                return null;
            }
            UserRatingBuyerViewModel viewModel = new UserRatingBuyerViewModel();
            // Ids go through toString, so numeric and string ids both become strings. These reads
            // and the name and subject reads sit outside the try, so their failures reach the
            // caller.
            viewModel.setRatingId(rating.get("id").toString());
            viewModel.setBuyerId(buyer.get("id").toString());
            viewModel.setSellerId(seller.get("id").toString());
            viewModel.setSellerName(seller.getString("name"));
            try {
                // A missing or empty picture leaves the field unset, and a JSONException while
                // reading it is swallowed.
                if (seller.has("picture") && !"".equals(seller.getString("picture"))) {
                    viewModel.setSellerPictureUrl(seller.getString("picture"));
                }
            } catch (JSONException exception) {
                // The picture is optional
            }
            viewModel.setAdId(advertisement.get("id").toString());
            viewModel.setAdSubject(advertisement.getString("subject"));

            return viewModel;
        }

        return null;
    }

    /**
     * Null stays null; any other value becomes value / 100 + 1, rounded to two decimals.
     */
    private Double convertPercentage(Double percentageStars) {

        if (percentageStars == null) {
            return null;
        }

        double defaultScore = 1;
        double From0to10Factor = 100;
        double From0to5Factor = 2;

        // Multiplying and dividing by From0to5Factor cancel out, so 75 gives 1.75, 0 gives 1.0 and
        // 100 gives 2.0.
        double realRating = (((percentageStars / From0to10Factor) + defaultScore) * From0to5Factor) / From0to5Factor;
        // Rounding example: 33.333 gives 1.33333, which is 133.333 when multiplied by 100, rounds
        // to 133 and divides back to 1.33.
        return (double) Math.round(realRating * 100) / 100;
    }
}
