/*
 * Tracks launcher button clicks with fixed site codes. The personal area sends 240 with the button
 * label; the user grid sends 250 with either the button label or, from trackUserGridLabel, the
 * login click label.
 */
package com.pelvoria.segundamano.follow.tag.click;

import com.pelvoria.segundamano.tracking.Xiti;

public abstract class FollowsLauncherClickState {

    protected abstract String getButtonLabel();

    protected FollowsLauncherClickState() {
        // This is a Class Only for subclass us
    }

    protected abstract String getClickLabel();

    public void trackPersonalArea() {
        Xiti.trackAction("240", "Area_personal::" + getButtonLabel());
    }

    public void trackUserGridLabel() {
        Xiti.trackAction("250",
                "Parrilla_usuario::" + getClickLabel());
    }

    public void trackUserGrid() {
        Xiti.trackAction("250",
                "Parrilla_usuario::" + getButtonLabel());
    }
}
