/*
 * Glide target that receives the loaded profile bitmap and shows it in the holder's
 * userProfileImage as a circular drawable rather than the raw square bitmap.
 */
package com.pelvoria.segundamano.comcenter.views.holders;

import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.request.target.BitmapImageViewTarget;

class MultipleImagesMessageViewHolder$1 extends BitmapImageViewTarget {
  final MultipleImagesMessageViewHolder holder;

  MultipleImagesMessageViewHolder$1(MultipleImagesMessageViewHolder holder, ImageView view) {
    super(view);
    this.holder = holder;
  }

  @Override
  protected void setResource(Bitmap bitmap) {
    // The drawable is built with the image view's own resources, so it is sized for that display's
    // density.
    RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(this.holder.userProfileImage.getContext().getResources(), bitmap);
    circularBitmapDrawable.setCircular(true);
    this.holder.userProfileImage.setImageDrawable(circularBitmapDrawable);
  }
}
