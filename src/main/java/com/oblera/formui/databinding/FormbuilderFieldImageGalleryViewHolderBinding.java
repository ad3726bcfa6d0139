/*
 * Wraps the gallery view holder layout, whose root view is an ImageFieldGalleryView. The inflate
 * methods inflate the layout and pass its root to bind. bind casts that root once and stores it
 * twice, as the private root and as the public fieldContainer, so both refer to the same view.
 */
package com.oblera.formui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.oblera.formui.R;
import com.oblera.formui.view.image.ImageFieldGalleryView;

public final class FormbuilderFieldImageGalleryViewHolderBinding implements ViewBinding {
  @NonNull
  private final ImageFieldGalleryView rootView;

  @NonNull
  public final ImageFieldGalleryView fieldContainer;

  private FormbuilderFieldImageGalleryViewHolderBinding(@NonNull ImageFieldGalleryView rootView,
      @NonNull ImageFieldGalleryView fieldContainer) {
    this.rootView = rootView;
    this.fieldContainer = fieldContainer;
  }

  @Override
  @NonNull
  public ImageFieldGalleryView getRoot() {
    return rootView;
  }

  @NonNull
  public static FormbuilderFieldImageGalleryViewHolderBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormbuilderFieldImageGalleryViewHolderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.formbuilder_field_image_gallery_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormbuilderFieldImageGalleryViewHolderBinding bind(@NonNull View rootView) {
    // Checked explicitly because the cast below lets null through, so a null argument fails at
    // once with the parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The layout's root must be an ImageFieldGalleryView; any other view class makes this cast
    // throw.
    ImageFieldGalleryView fieldContainer = (ImageFieldGalleryView) rootView;

    return new FormbuilderFieldImageGalleryViewHolderBinding((ImageFieldGalleryView) rootView, 
        fieldContainer);
  }
}
