/*
 * Connects ViewPhotoGallery's pager and dot row to their views by id when bound, and sets both
 * fields back to null when unbound.
 */
package com.pelvoria.segundamano.widget;

import android.view.View;

import butterknife.ButterKnife;

import com.pelvoria.segundamano.R;

public class ViewPhotoGallery$$ViewBinder<T extends ViewPhotoGallery> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name when the id is missing from the source.
    view = finder.findRequiredView(source, R.id.photos_pager, "field 'imagesPager'");
    target.imagesPager = finder.castView(view, R.id.photos_pager, "field 'imagesPager'");
    view = finder.findRequiredView(source, R.id.photoPagerDots, "field 'photoPagerDots'");
    target.photoPagerDots = finder.castView(view, R.id.photoPagerDots, "field 'photoPagerDots'");
  }

  @Override
  public void unbind(T target) {
    target.imagesPager = null;
    target.photoPagerDots = null;
  }
}
