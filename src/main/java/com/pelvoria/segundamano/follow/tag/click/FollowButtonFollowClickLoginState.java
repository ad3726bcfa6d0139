/*
 * Adds login-click tracking to follow-button states; the follow and unfollow labels are built
 * exactly as in the parent class.
 */
package com.pelvoria.segundamano.follow.tag.click;

import android.content.Context;

import com.pelvoria.segundamano.tracking.Xiti;

public abstract class FollowButtonFollowClickLoginState extends FollowButtonFollowClickState {

    @Override
    public void trackFollow(Context context) {
        String section = getSection() != null ? getSection() + "::" : "";
        String target = getTarget() != null ? getTarget() : "";
        Xiti.trackAction(getSiteCode(), section + "followers::" + target + "::follow_button");

    }

    public void trackLoginClick() {
        // When the click label is null, nothing is sent.
        if (getClickLabel() != null) {
            String section = getSection() != null ? getSection() + "::" : "";
            String target = getTarget() != null ? getTarget() : "";
            // The target comes right after "login" with no separator; for
            // PublicProfileFollowClickState (null target) this gives
            // "Parrilla_usuario::followers::login::follow_button_click" under site 250.
            Xiti.trackAction(getSiteCode(), section + "followers::login" +
                    target + "::" + getClickLabel());
        }
    }

    @Override
    public void trackUnfollow() {
        String section = getSection() != null ? getSection() + "::" : "";
        String target = getTarget() != null ? getTarget() : "";
        Xiti.trackAction(getSiteCode(), section + "followers::" + target + "::unfollow_button");
    }

    protected abstract String getClickLabel();
}
