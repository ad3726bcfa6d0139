/*
 * Binds the ad fragment's list, loading indicator and empty-state stub to their layout views, and
 * nulls all three on unbind.
 */
package com.pelvoria.segundamano.userGallery.views;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class UserGalleryListActivity$UserAdsFragment$$ViewBinder<T extends UserGalleryListActivity.UserAdsFragment> implements ViewBinder<T> {

  @Override
  public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131821134, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, 2131821134, "field 'recyclerView'");
    view = finder.findRequiredView(source, 2131820752, "field 'loading'");
    // loading is declared as a plain View, so it is assigned without castView.
    target.loading = view;
    view = finder.findRequiredView(source, 2131821135, "field 'userGalleryNoAdsStub'");
    target.userGalleryNoAdsStub = finder.castView(view, 2131821135, "field 'userGalleryNoAdsStub'");
  }

  @Override
  public void unbind(T target) {
    target.recyclerView = null;
    target.loading = null;
    target.userGalleryNoAdsStub = null;
  }
}
