/*
 * When the activity is bound, finds the required toolbar view by id and stores it in the
 * activity's toolbar field, failing if the layout lacks it; unbind clears that field to null.
 */
package com.pelvoria.segundamano.ads.views;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.pelvoria.segundamano.R;

/**
 * Generated Android view binder helper class.
 */
public class GenericAdsListActivity$$ViewBinder<T extends GenericAdsListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
  }
}
