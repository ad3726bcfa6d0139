/*
 * Looks up the required mainLayout view in the source for a MainActivity target and stores it in
 * that field; unbind sets the field back to null.
 */
package com.pelvoria.segundamano;

import android.view.View;

import butterknife.ButterKnife;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.mainLayout, "field 'mainLayout'");
    target.mainLayout = view;
  }

  @Override public void unbind(T target) {
    target.mainLayout = null;
  }
}
