/*
 * Wraps the formbuilder_field_picker_dropdown_view_holder layout, whose root must be a
 * PickerDropDownFieldView. The binding holds that single view, reachable through getRoot() and
 * through fieldContainer, and does no child lookups.
 */
package com.oblera.formui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oblera.formui.R;
import com.oblera.formui.view.picker.PickerDropDownFieldView;

public final class FormbuilderFieldPickerDropdownViewHolderBinding {
  @NonNull
  private final PickerDropDownFieldView rootView;

  @NonNull
  public final PickerDropDownFieldView fieldContainer;

  private FormbuilderFieldPickerDropdownViewHolderBinding(
      @NonNull PickerDropDownFieldView rootView,
      @NonNull PickerDropDownFieldView fieldContainer) {
    this.rootView = rootView;
    this.fieldContainer = fieldContainer;
  }

  @NonNull
  public PickerDropDownFieldView getRoot() {
    return rootView;
  }

  @NonNull
  public static FormbuilderFieldPickerDropdownViewHolderBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Passes no parent and does not attach, so the root is inflated without layout params from any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormbuilderFieldPickerDropdownViewHolderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attach to false gives the root parent-based layout params. A
    // true attachToParent then requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.formbuilder_field_picker_dropdown_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormbuilderFieldPickerDropdownViewHolderBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the inflated root is some other type; otherwise fieldContainer
    // is the root itself.
    PickerDropDownFieldView fieldContainer = (PickerDropDownFieldView) rootView;

    return new FormbuilderFieldPickerDropdownViewHolderBinding((PickerDropDownFieldView) rootView,
        fieldContainer);
  }
}
