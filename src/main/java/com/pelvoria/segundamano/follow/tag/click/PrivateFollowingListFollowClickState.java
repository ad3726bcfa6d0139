/*
 * Follow button in the own following list: a follow sends
 * "Area_personal::followers::my_followings::follow_button" under site 240.
 */
package com.pelvoria.segundamano.follow.tag.click;

public class PrivateFollowingListFollowClickState extends FollowButtonFollowClickState {

    @Override
    protected String getTarget() {
        return "my_followings";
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
