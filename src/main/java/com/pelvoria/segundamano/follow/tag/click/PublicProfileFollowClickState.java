/*
 * Public profile follow tracking: site 250, section Parrilla_usuario and no target, so a follow
 * sends "Parrilla_usuario::followers::::follow_button".
 */
package com.pelvoria.segundamano.follow.tag.click;

public class PublicProfileFollowClickState extends FollowButtonFollowClickLoginState {

    @Override
    protected String getTarget() {
        return null;
    }

    @Override
    protected String getSection() {
        return "Parrilla_usuario";
    }

    @Override
    protected String getSiteCode() {
        return "250";
    }

    @Override
    public String getClickLabel() {
        return "follow_button_click";
    }
}
