/*
 * Wraps the grid gallery view holder layout, whose root is itself an ImageFieldGridGalleryView.
 * bind makes no id lookups: it casts the root and returns that one object both from getRoot and as
 * fieldContainer. The inflate methods inflate the layout, attach it only on request, and then
 * delegate to bind.
 */
package com.oblera.formui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.oblera.formui.R;
import com.oblera.formui.view.image.grid.ImageFieldGridGalleryView;

public final class FormbuilderFieldImageGalleryGridViewHolderBinding implements ViewBinding {
  @NonNull
  private final ImageFieldGridGalleryView rootView;

  @NonNull
  public final ImageFieldGridGalleryView fieldContainer;

  private FormbuilderFieldImageGalleryGridViewHolderBinding(
      @NonNull ImageFieldGridGalleryView rootView,
      @NonNull ImageFieldGridGalleryView fieldContainer) {
    this.rootView = rootView;
    this.fieldContainer = fieldContainer;
  }

  @Override
  @NonNull
  public ImageFieldGridGalleryView getRoot() {
    return rootView;
  }

  @NonNull
  public static FormbuilderFieldImageGalleryGridViewHolderBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormbuilderFieldImageGalleryGridViewHolderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.formbuilder_field_image_gallery_grid_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormbuilderFieldImageGalleryGridViewHolderBinding bind(@NonNull View rootView) {
    // Casting null would succeed, so without this check a null root would yield a binding holding
    // null instead of failing here.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other class makes this cast throw ClassCastException.
    ImageFieldGridGalleryView fieldContainer = (ImageFieldGridGalleryView) rootView;

    return new FormbuilderFieldImageGalleryGridViewHolderBinding((ImageFieldGridGalleryView) rootView, 
        fieldContainer);
  }
}
