/*
 * Binds the six view fields of a MyAdsFragment to views found in the inflated layout, and clears
 * them again. bind looks up each id through the Finder. Four ids are required, and a missing one
 * fails with the field name in its message. withoutConnection and myads_withoutResults are
 * optional lookups, so those two fields can be left null. unbind sets all six fields back to null.
 */
package com.pelvoria.segundamano.user.views.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.pelvoria.segundamano.R;

// Generated code from Butter Knife. Do not modify!
public class MyAdsFragment$$ViewBinder<T extends MyAdsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.myads_list, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.myads_list, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.loading, "field 'loading'");
    target.loading = finder.castView(view, R.id.loading, "field 'loading'");
    // The optional lookup passes no description, so a missing no-connection view is not an error.
    view = finder.findOptionalView(source, R.id.withoutConnection, null);
    target.withoutConnection = finder.castView(view, R.id.withoutConnection, "field 'withoutConnection'");
    view = finder.findOptionalView(source, R.id.myads_withoutResults, null);
    // The field is declared as a plain View, so the found view is assigned without a cast.
    target.withoutResults = view;
    view = finder.findRequiredView(source, R.id.myads_content, "field 'myAdsContent'");
    target.myAdsContent = finder.castView(view, R.id.myads_content, "field 'myAdsContent'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.loading = null;
    target.withoutConnection = null;
    target.withoutResults = null;
    target.myAdsContent = null;
    target.swipeRefreshLayout = null;
  }
}
