/*
 * Lets the follow-list presenter open the ad list for a user id.
 */
package com.pelvoria.segundamano.follow.presenter;

public interface FollowAdsListNavigation {
    void openAdsList(long myUserId);
}
