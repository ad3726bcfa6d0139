/*
 * Tracking calls a follow button makes when it follows or unfollows a user.
 */
package com.pelvoria.segundamano.follow.tag.click;

import android.content.Context;

public interface FollowClickState {

    void trackUnfollow();

    void trackFollow(Context context);
}
