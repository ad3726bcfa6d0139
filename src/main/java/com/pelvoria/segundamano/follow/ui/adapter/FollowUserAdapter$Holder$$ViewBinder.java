/*
 * Connects a Holder's imageProfile, textName and followButton fields to views found by id in
 * source. Each lookup is required and is cast to the field's type. unbind sets all three back to
 * null so a recycled row keeps no stale view references.
 */
package com.pelvoria.segundamano.follow.ui.adapter;

import butterknife.ButterKnife;

import com.pelvoria.segundamano.R;

public class FollowUserAdapter$Holder$$ViewBinder<T extends FollowUserAdapter.Holder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.imageProfile = finder.castView(finder.findRequiredView(source, R.id.imageProfile, "field 'imageProfile'"), R.id.imageProfile, "field 'imageProfile'");
        target.textName = finder.castView(finder.findRequiredView(source, R.id.textName, "field 'textName'"), R.id.textName, "field 'textName'");
        target.followButton = finder.castView(finder.findRequiredView(source, R.id.follow_button, "field 'followButton'"), R.id.follow_button, "field 'followButton'");
    }

    @Override public void unbind(T target) {
        target.imageProfile = null;
        target.textName = null;
        target.followButton = null;
    }
}
