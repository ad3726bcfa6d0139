/*
 * Follow button in the own followers list: a follow sends
 * "Area_personal::followers::my_followers::follow_button" under site 240.
 */
package com.pelvoria.segundamano.follow.tag.click;

public class PrivateFollowersListFollowClickState extends FollowButtonFollowClickState {

    @Override
    protected String getTarget() {
        return "my_followers";
    }

    @Override
    protected String getSection() {
        return "Area_personal";
    }

    @Override
    protected String getSiteCode() {
        return "240";
    }
}
