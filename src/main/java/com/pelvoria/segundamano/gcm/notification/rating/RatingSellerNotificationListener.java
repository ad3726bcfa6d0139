/*
 * Callback for code that wants a buyer rating view model when one arrives.
 */
package com.pelvoria.segundamano.gcm.notification.rating;

import com.pelvoria.segundamano.rating.dto.UserRatingBuyerViewModel;

public interface RatingSellerNotificationListener {

    void onRatingReceived(UserRatingBuyerViewModel userRatingBuyerViewModel);
}
