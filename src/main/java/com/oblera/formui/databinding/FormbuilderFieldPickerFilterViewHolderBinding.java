/*
 * Wraps the formbuilder_field_picker_filter_view_holder layout around a root that must be a
 * PickerFilterFieldView, exposed both through getRoot() and as fieldContainer. inflate always ends
 * in bind, which does no lookups beyond casting the root.
 */
package com.oblera.formui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oblera.formui.R;
import com.oblera.formui.view.picker.PickerFilterFieldView;

public final class FormbuilderFieldPickerFilterViewHolderBinding {
  @NonNull
  private final PickerFilterFieldView rootView;

  @NonNull
  public final PickerFilterFieldView fieldContainer;

  private FormbuilderFieldPickerFilterViewHolderBinding(@NonNull PickerFilterFieldView rootView,
      @NonNull PickerFilterFieldView fieldContainer) {
    this.rootView = rootView;
    this.fieldContainer = fieldContainer;
  }

  @NonNull
  public PickerFilterFieldView getRoot() {
    return rootView;
  }

  @NonNull
  public static FormbuilderFieldPickerFilterViewHolderBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormbuilderFieldPickerFilterViewHolderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is handled by addView rather than by the inflater, so attachToParent true with a
    // null parent fails there with NullPointerException.
    View root = inflater.inflate(R.layout.formbuilder_field_picker_filter_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormbuilderFieldPickerFilterViewHolderBinding bind(@NonNull View rootView) {
    // A cast does not fail on null, so this explicit check is what stops a null root, with a
    // NullPointerException named rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    PickerFilterFieldView fieldContainer = (PickerFilterFieldView) rootView;

    return new FormbuilderFieldPickerFilterViewHolderBinding((PickerFilterFieldView) rootView,
        fieldContainer);
  }
}
