/*
 * Wraps the filled-state label layout of an image gallery grid, which uses the same
 * add_image_button and label IDs as the empty-state layout. The inflate overloads build the layout
 * and pass it to bind, which looks up the image view and then the label and throws on the first
 * that is missing.
 */
package com.oblera.formui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.oblera.formui.R;

public final class FormbuilderImageGalleryGridLabelFilledBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView addImageButton;

  @NonNull
  public final TextView label;

  private FormbuilderImageGalleryGridLabelFilledBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView addImageButton, @NonNull TextView label) {
    this.rootView = rootView;
    this.addImageButton = addImageButton;
    this.label = label;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormbuilderImageGalleryGridLabelFilledBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormbuilderImageGalleryGridLabelFilledBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params here, because attaching comes on the next line. A null
    // parent with attachToParent true throws from addView.
    View root = inflater.inflate(R.layout.formbuilder_image_gallery_grid_label_filled, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormbuilderImageGalleryGridLabelFilledBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.add_image_button;
      ImageView addImageButton = rootView.findViewById(id);
      if (addImageButton == null) {
        break missingId;
      }

      // Reached only when add_image_button was found. If label is absent, id stays at R.id.label
      // for the message after the block.
      id = R.id.label;
      TextView label = rootView.findViewById(id);
      if (label == null) {
        break missingId;
      }

      // Casts the root; a root that is not a ConstraintLayout throws ClassCastException.
      return new FormbuilderImageGalleryGridLabelFilledBinding((ConstraintLayout) rootView,
          addImageButton, label);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
