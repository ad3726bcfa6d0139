/*
 * Supplies the ordered set of notification types that VibboNotificationHandler checks against a
 * message's push type.
 */
package com.pelvoria.segundamano.gcm;

import com.pelvoria.segundamano.gcm.notification.advertisement.AdRenewalReminderNotification;
import com.pelvoria.segundamano.gcm.notification.follower.FollowersNotification;
import com.pelvoria.segundamano.gcm.notification.follower.newad.FollowerNewAdNotification;
import com.pelvoria.segundamano.gcm.notification.messaging.LegacyMessagingNotification;
import com.pelvoria.segundamano.gcm.notification.rating.BuyerRatedSellerNotification;
import com.pelvoria.segundamano.gcm.notification.rating.SellerRatedBuyerNotification;
import com.pelvoria.segundamano.gcm.notification.searches.FavoriteSearchNotification;
import com.pelvoria.segundamano.gcm.notification.type.VibboNotification;

import java.util.ArrayList;
import java.util.List;

public class VibboNotifications {

    /**
     * Returns a new mutable list of new instances on each call, so no notification object is
     * shared between messages. Order matters because the dispatcher stops at the first entry whose
     * accepts matches, and LegacyMessagingNotification is checked last of the seven.
     */
    List<VibboNotification> createNotifications() {
        List<VibboNotification> notifications = new ArrayList<>();

        notifications.add(new SellerRatedBuyerNotification());
        notifications.add(new BuyerRatedSellerNotification());
        notifications.add(new FollowersNotification());
        notifications.add(new FollowerNewAdNotification());
        notifications.add(new AdRenewalReminderNotification());
        notifications.add(new FavoriteSearchNotification());
        notifications.add(new LegacyMessagingNotification());

        return notifications;
    }
}
