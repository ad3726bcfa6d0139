/*
 * Looks up the collapsing toolbar and profile header views under the given source and assigns them
 * to the activity's matching fields. findRequiredView is used for both, so bind fails if either
 * view is missing. unbind nulls both fields so the activity stops holding the views.
 */
package com.pelvoria.segundamano.userGallery;

import android.view.View;

import butterknife.ButterKnife;

import com.pelvoria.segundamano.R;

public class UserGalleryListActivity$$ViewBinder<T extends com.pelvoria.segundamano.userGallery.UserGalleryListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.collapsing_toolbar, "field 'collapsingToolbar'");
    target.collapsingToolbar = finder.castView(view, R.id.collapsing_toolbar, "field 'collapsingToolbar'");
    view = finder.findRequiredView(source, R.id.profileHeader, "field 'publicUserProfileHeader'");
    target.publicUserProfileHeader = finder.castView(view, R.id.profileHeader, "field 'publicUserProfileHeader'");
  }

  @Override
  public void unbind(T target) {
    target.collapsingToolbar = null;
    target.publicUserProfileHeader = null;
  }
}
