/*
 * Holds typed references to the image field layout: an error text and an image list inside a
 * FrameLayout root. inflate creates the layout detached, attaches it if asked, then calls bind.
 * bind resolves the two children by id and throws, naming the first one absent.
 */
package com.oblera.formui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.oblera.formui.R;

public final class FormbuilderFieldImageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView errorsText;

  @NonNull
  public final FrameLayout fieldRow;

  @NonNull
  public final RecyclerView imagesList;

  private FormbuilderFieldImageBinding(@NonNull FrameLayout rootView,
      @NonNull TextView errorsText, @NonNull FrameLayout fieldRow,
      @NonNull RecyclerView imagesList) {
    this.rootView = rootView;
    this.errorsText = errorsText;
    this.fieldRow = fieldRow;
    this.imagesList = imagesList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormbuilderFieldImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormbuilderFieldImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that bind receives the layout root; attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.formbuilder_field_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormbuilderFieldImageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.errors_text;
      TextView errorsText = rootView.findViewById(id);
      if (errorsText == null) {
        break missingId;
      }

      // fieldRow is the root itself, not a child lookup, so id is not updated here. A missing
      // images_list still reports its own id because id is set just before that lookup.
      FrameLayout fieldRow = (FrameLayout) rootView;

      id = R.id.images_list;
      RecyclerView imagesList = rootView.findViewById(id);
      if (imagesList == null) {
        break missingId;
      }

      return new FormbuilderFieldImageBinding((FrameLayout) rootView, errorsText, fieldRow,
          imagesList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
