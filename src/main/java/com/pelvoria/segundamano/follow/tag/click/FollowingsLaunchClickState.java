/*
 * Followings button labels; trackUserGrid sends "Parrilla_usuario::followers::::followings_button"
 * under site 250.
 */
package com.pelvoria.segundamano.follow.tag.click;

public class FollowingsLaunchClickState extends FollowsLauncherClickState {

    @Override
    protected String getButtonLabel() {
        return "followers::::followings_button";
    }

    @Override
    protected String getClickLabel() {
        return "followers::login::followings_button_click";
    }
}
