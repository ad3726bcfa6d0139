/*
 * Wraps the empty-state label layout of an image gallery grid: a ConstraintLayout root with an
 * add-image ImageView and a label TextView. The inflate overloads build the layout and pass it to
 * bind, which finds both views by ID, image first, and throws naming the first one missing.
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

public final class FormbuilderImageGalleryGridLabelEmptyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView addImageButton;

  @NonNull
  public final TextView label;

  private FormbuilderImageGalleryGridLabelEmptyBinding(@NonNull ConstraintLayout rootView,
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
  public static FormbuilderImageGalleryGridLabelEmptyBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormbuilderImageGalleryGridLabelEmptyBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the parent, if any, only supplies layout params. A true
    // attachToParent needs a non-null parent, or addView throws.
    View root = inflater.inflate(R.layout.formbuilder_image_gallery_grid_label_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormbuilderImageGalleryGridLabelEmptyBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    missingId: {
      // Each lookup sets id first. If add_image_button is present but label is not, the break
      // leaves id at R.id.label and the message names label.
      id = R.id.add_image_button;
      ImageView addImageButton = rootView.findViewById(id);
      if (addImageButton == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = rootView.findViewById(id);
      if (label == null) {
        break missingId;
      }

      return new FormbuilderImageGalleryGridLabelEmptyBinding((ConstraintLayout) rootView,
          addImageButton, label);
    }
    // getResourceName turns the int ID into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
