/*
 * Handles a "buyer-rated-seller" push, matched ignoring case and rejecting a null type. Whether
 * the app is in the foreground or the background, the push data is mapped to a seller notification
 * model and posted as a system notification through RatingNotificationBuilder.
 */
package com.pelvoria.segundamano.gcm.notification.rating;

import android.content.Context;

import com.pelvoria.segundamano.gcm.notification.type.AppStateAwareVibboNotification;
import com.pelvoria.segundamano.rating.dto.UserRatingMapper;
import com.pelvoria.segundamano.rating.dto.UserRatingSellerNotificationModel;

import java.util.Map;

/**
 * Event handler for the buyer-rated-seller push
 */

public class BuyerRatedSellerNotification extends AppStateAwareVibboNotification {

    /**
     * Created once in the constructor and reused for every push this handler instance receives.
     */
    private UserRatingMapper ratingMapper;

    public BuyerRatedSellerNotification() {
        ratingMapper = new UserRatingMapper();
    }

    @Override
    public boolean accepts(String type) {
        return type != null && type.equalsIgnoreCase("buyer-rated-seller");
    }

    @Override
    protected void handleInForeground(Context context, String eventTitle, Map<String, String> data) {
        handleInBackground(context, eventTitle, data);
    }

    @Override
    protected void handleInBackground(Context context, String eventTitle, Map<String, String> data) {
        UserRatingSellerNotificationModel ratingNotification = ratingMapper.toSellerNotificationModel(data);
        RatingNotificationBuilder.notifySellerRated(context, ratingNotification);
    }
}
