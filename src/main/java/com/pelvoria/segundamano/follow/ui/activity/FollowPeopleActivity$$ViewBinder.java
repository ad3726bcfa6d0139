/*
 * Connects FollowPeopleActivity's toolbar, tabLayout and viewpager fields to views found by id in
 * source. Each lookup is required and is cast to the field's type. unbind sets all three back to
 * null so the activity keeps no view references.
 */
package com.pelvoria.segundamano.follow.ui.activity;

import butterknife.ButterKnife;

import com.pelvoria.segundamano.R;

public class FollowPeopleActivity$$ViewBinder<T extends FollowPeopleActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.toolbar = finder.castView(finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
        target.tabLayout = finder.castView(finder.findRequiredView(source, R.id.tabLayout, "field 'tabLayout'"), R.id.tabLayout, "field 'tabLayout'");
        target.viewpager = finder.castView(finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'"), R.id.viewpager, "field 'viewpager'");
    }

    @Override public void unbind(T target) {
        target.toolbar = null;
        target.tabLayout = null;
        target.viewpager = null;
    }
}
