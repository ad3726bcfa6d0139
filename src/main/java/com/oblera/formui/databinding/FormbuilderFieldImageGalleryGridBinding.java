/*
 * Gives typed access to the views of the image gallery grid field layout. Both inflate methods
 * create the layout and end in bind, and bind can also take a root inflated elsewhere. bind finds
 * the add label, the disabled overlay, the images RecyclerView and the title frame by id under the
 * root. It uses the root itself as fieldRow, so getRoot and fieldRow return the same
 * RelativeLayout. If any id is not found, bind throws rather than returning a binding with gaps.
 */
package com.oblera.formui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.oblera.formui.R;

public final class FormbuilderFieldImageGalleryGridBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView add;

  @NonNull
  public final View disabled;

  @NonNull
  public final RelativeLayout fieldRow;

  @NonNull
  public final RecyclerView images;

  @NonNull
  public final FrameLayout title;

  private FormbuilderFieldImageGalleryGridBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView add, @NonNull View disabled, @NonNull RelativeLayout fieldRow,
      @NonNull RecyclerView images, @NonNull FrameLayout title) {
    this.rootView = rootView;
    this.add = add;
    this.disabled = disabled;
    this.fieldRow = fieldRow;
    this.images = images;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormbuilderFieldImageGalleryGridBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormbuilderFieldImageGalleryGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attaching is
    // left to the addView below, so it happens only when attachToParent is true.
    View root = inflater.inflate(R.layout.formbuilder_field_image_gallery_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormbuilderFieldImageGalleryGridBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.add;
      TextView add = rootView.findViewById(id);
      if (add == null) {
        break missingId;
      }

      id = R.id.disabled;
      View disabled = rootView.findViewById(id);
      if (disabled == null) {
        break missingId;
      }

      // fieldRow is the root, not a child, so it needs no lookup or null check. A root that is not
      // a RelativeLayout makes this cast throw ClassCastException.
      RelativeLayout fieldRow = (RelativeLayout) rootView;

      id = R.id.images;
      RecyclerView images = rootView.findViewById(id);
      if (images == null) {
        break missingId;
      }

      id = R.id.title;
      FrameLayout title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      return new FormbuilderFieldImageGalleryGridBinding((RelativeLayout) rootView, add, disabled,
          fieldRow, images, title);
    }
    // Reached only by a break, with id still holding the last id tried. If add and disabled are
    // found but images is not, the message ends with the resource name of images.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
