/*
 * Tracks the following list: each method passes a fixed event label to Xiti.trackEvent, with one
 * label for the user's own list and one for another user's.
 */
package com.pelvoria.segundamano.follow.tag.list;

import com.pelvoria.segundamano.tracking.Xiti;

public class FollowingListTagging implements FollowListTagging {
    @Override
    public void trackMyList() {
        Xiti.trackEvent("Area_personal::followers::my_following::my_following");
    }

    @Override
    public void trackOtherList() {
        Xiti.trackEvent("Parrilla_usuario::followers::other_following::other_following");
    }
}
