/*
 * Follow button in another user's followers list: a follow sends
 * "Parrilla_usuario::followers::other_followers::follow_button" under site 250.
 */
package com.pelvoria.segundamano.follow.tag.click;

public class OtherFollowersListFollowClickState extends FollowButtonFollowClickState {
    @Override
    protected String getTarget() {
        return "other_followers";
    }

    @Override
    protected String getSection() {
        return "Parrilla_usuario";
    }

    @Override
    protected String getSiteCode() {
        return "250";
    }
}
