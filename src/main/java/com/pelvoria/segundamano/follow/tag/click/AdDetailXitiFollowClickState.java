/*
 * Ad-detail follow tracking: site 102, section Detalle and no target, so a follow sends
 * "Detalle::followers::::follow_button".
 */
package com.pelvoria.segundamano.follow.tag.click;

public class AdDetailXitiFollowClickState extends FollowButtonFollowClickLoginState {

    @Override
    protected String getTarget() {
        return null;
    }

    @Override
    protected String getSection() {
        return "Detalle";
    }

    @Override
    protected String getSiteCode() {
        return "102";
    }

    @Override
    public String getClickLabel() {
        return "follow_button_click";
    }
}
