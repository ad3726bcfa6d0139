/*
 * Long-click listener for the message text view that returns whatever the holder's
 * onContentLongClick returns, so the holder decides whether the long press is consumed.
 */
package com.pelvoria.segundamano.comcenter.views.holders;

import android.view.View;

class MultipleImagesMessageViewHolder$$ViewBinder$2 implements View.OnLongClickListener {
  final MultipleImagesMessageViewHolder$$ViewBinder binder;

  final MultipleImagesMessageViewHolder target;

  MultipleImagesMessageViewHolder$$ViewBinder$2(MultipleImagesMessageViewHolder$$ViewBinder binder, MultipleImagesMessageViewHolder target) {
    this.binder = binder;
    this.target = target;
  }

  public boolean onLongClick(View view) {
    return this.target.onContentLongClick(view);
  }
}
