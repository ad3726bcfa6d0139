/*
 * Debounced click listener that forwards a click on the message text view to the holder's
 * onContenctClick; the binder creates it during bind and keeps references to itself and the
 * holder.
 */
package com.pelvoria.segundamano.comcenter.views.holders;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class MultipleImagesMessageViewHolder$$ViewBinder$1 extends DebouncingOnClickListener {
  final MultipleImagesMessageViewHolder$$ViewBinder binder;

  final MultipleImagesMessageViewHolder target;

  MultipleImagesMessageViewHolder$$ViewBinder$1(MultipleImagesMessageViewHolder$$ViewBinder binder, MultipleImagesMessageViewHolder target) {
    this.binder = binder;
    this.target = target;
  }

  public void doClick(View view) {
    this.target.onContenctClick(view);
  }
}
