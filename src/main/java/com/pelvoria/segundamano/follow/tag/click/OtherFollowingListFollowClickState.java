/*
 * Follow button in another user's following list: a follow sends
 * "Parrilla_usuario::followers::other_following::follow_button" under site 250.
 */
package com.pelvoria.segundamano.follow.tag.click;

public class OtherFollowingListFollowClickState extends FollowButtonFollowClickState {

    @Override
    protected String getTarget() {
        return "other_following";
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
