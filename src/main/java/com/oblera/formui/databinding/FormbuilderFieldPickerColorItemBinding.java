/*
 * Binds the formbuilder_field_picker_color_item layout, whose LinearLayout root holds a TextView
 * and a FrameLayout looked up by id. bind checks color_text, then shape, and throws naming the
 * first one absent. item is the root itself rather than a child.
 */
package com.oblera.formui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oblera.formui.R;

public final class FormbuilderFieldPickerColorItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView colorText;

  @NonNull
  public final LinearLayout item;

  @NonNull
  public final FrameLayout shape;

  private FormbuilderFieldPickerColorItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView colorText, @NonNull LinearLayout item, @NonNull FrameLayout shape) {
    this.rootView = rootView;
    this.colorText = colorText;
    this.item = item;
    this.shape = shape;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormbuilderFieldPickerColorItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormbuilderFieldPickerColorItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent when it is given. Attaching is done separately below and
    // needs parent to be non-null.
    View root = inflater.inflate(R.layout.formbuilder_field_picker_color_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormbuilderFieldPickerColorItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.color_text;
      TextView colorText = rootView.findViewById(id);
      if (colorText == null) {
        break missingId;
      }

      // The cast happens before shape is checked, so a root that is not a LinearLayout throws
      // ClassCastException even if shape is missing. When the cast succeeds, item and rootView are
      // the same object.
      LinearLayout item = (LinearLayout) rootView;

      id = R.id.shape;
      FrameLayout shape = rootView.findViewById(id);
      if (shape == null) {
        break missingId;
      }

      return new FormbuilderFieldPickerColorItemBinding((LinearLayout) rootView, colorText, item,
          shape);
    }
    // id still holds whichever lookup failed, color_text or shape, and its full resource name goes
    // into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
