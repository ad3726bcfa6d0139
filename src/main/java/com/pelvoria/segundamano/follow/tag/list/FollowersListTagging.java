/*
 * Tracks the followers list: each method passes a fixed event label to Xiti.trackEvent, with one
 * label for the user's own followers and one for another user's.
 */
package com.pelvoria.segundamano.follow.tag.list;

import com.pelvoria.segundamano.tracking.Xiti;

public class FollowersListTagging implements FollowListTagging {
    @Override
    public void trackMyList() {
        Xiti.trackEvent("Area_personal::followers::my_followers::my_followers");
    }

    @Override
    public void trackOtherList() {
        Xiti.trackEvent("Parrilla_usuario::followers::other_followers::other_followers");
    }
}
