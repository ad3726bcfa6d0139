/*
 * Handles a "seller-rated-buyer" push, matched ignoring case and rejecting a null type. The push
 * data is mapped to a buyer view model. In the foreground the model is only sent as a local
 * broadcast; in the background it is posted as a system notification through
 * RatingNotificationBuilder.
 */
package com.pelvoria.segundamano.gcm.notification.rating;

import android.content.Context;

import com.pelvoria.segundamano.gcm.notification.type.AppStateAwareVibboNotification;
import com.pelvoria.segundamano.rating.dto.UserRatingBuyerViewModel;
import com.pelvoria.segundamano.rating.dto.UserRatingMapper;

import java.util.Map;

/**
 * Event handler for the seller-rated-buyer push
 */

public class SellerRatedBuyerNotification extends AppStateAwareVibboNotification {

    private UserRatingMapper ratingMapper;

    public SellerRatedBuyerNotification() {
        ratingMapper = new UserRatingMapper();
    }

    @Override
    public boolean accepts(String type) {
        return type != null && type.equalsIgnoreCase("seller-rated-buyer");
    }

    @Override
    protected void handleInForeground(Context context, String eventTitle, Map<String, String> data) {
        // No system notification is posted in the foreground, so if no receiver is registered for
        // the broadcast the rating is not shown.
        UserRatingBuyerViewModel userRatingBuyerViewModel = ratingMapper.toBuyerViewModel(data);
        RatingNotificationBuilder.broadcastRatingBuyer(context, userRatingBuyerViewModel);
    }

    @Override
    protected void handleInBackground(Context context, String eventTitle, Map<String, String> data) {
        UserRatingBuyerViewModel userRatingBuyerViewModel = ratingMapper.toBuyerViewModel(data);

        RatingNotificationBuilder.notifyBuyerRated(context, userRatingBuyerViewModel);
    }

}
