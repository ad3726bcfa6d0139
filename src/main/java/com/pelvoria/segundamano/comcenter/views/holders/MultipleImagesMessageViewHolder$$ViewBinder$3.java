/*
 * Debounced click listener for the pending-message trash view that forwards each click to the
 * holder's onTrashClick; the binder creates it during bind alongside the other listener classes.
 */
package com.pelvoria.segundamano.comcenter.views.holders;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class MultipleImagesMessageViewHolder$$ViewBinder$3 extends DebouncingOnClickListener {
  final MultipleImagesMessageViewHolder$$ViewBinder binder;

  final MultipleImagesMessageViewHolder target;

  MultipleImagesMessageViewHolder$$ViewBinder$3(MultipleImagesMessageViewHolder$$ViewBinder binder, MultipleImagesMessageViewHolder target) {
    this.binder = binder;
    this.target = target;
  }

  public void doClick(View view) {
    this.target.onTrashClick(view);
  }
}
