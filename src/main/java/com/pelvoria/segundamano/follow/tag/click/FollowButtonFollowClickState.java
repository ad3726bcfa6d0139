/*
 * Builds follow and unfollow action labels from a subclass's section, target and site code, and
 * sends them through Xiti.trackAction.
 */
package com.pelvoria.segundamano.follow.tag.click;

import android.content.Context;

import com.pelvoria.segundamano.tracking.Xiti;

public abstract class FollowButtonFollowClickState implements FollowClickState {

    @Override
    public void trackFollow(Context context) {
        // A null section drops both itself and its separator, while a null target leaves an empty
        // segment. A follow in PrivateFollowersList gives
        // "Area_personal::followers::my_followers::follow_button" under site 240.
        String section = getSection() != null ? getSection() + "::" : "";
        String target = getTarget() != null ? getTarget() : "";
        Xiti.trackAction(getSiteCode(), section + "followers::" + target + "::follow_button");
    }

    @Override
    public void trackUnfollow() {
        String section = getSection() != null ? getSection() + "::" : "";
        String target = getTarget() != null ? getTarget() : "";
        Xiti.trackAction(getSiteCode(), section + "followers::" + target + "::unfollow_button");
    }

    protected abstract String getTarget();

    protected abstract String getSection();

    protected abstract String getSiteCode();
}
