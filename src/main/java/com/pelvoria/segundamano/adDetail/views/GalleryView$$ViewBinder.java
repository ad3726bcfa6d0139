/*
 * ButterKnife binder for GalleryView; it looks up the required image pager view and assigns it,
 * and unbind clears that field again.
 */
package com.pelvoria.segundamano.adDetail.views;

import android.view.View;

import butterknife.ButterKnife;

import com.pelvoria.segundamano.R;

public class GalleryView$$ViewBinder<T extends com.pelvoria.segundamano.adDetail.views.GalleryView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the layout lacks this id; the string names the field in that
    // error.
    view = finder.findRequiredView(source, R.id.image_viewpager, "field 'pager'");
    target.pager = finder.castView(view, R.id.image_viewpager, "field 'pager'");
  }

  @Override public void unbind(T target) {
    target.pager = null;
  }
}
