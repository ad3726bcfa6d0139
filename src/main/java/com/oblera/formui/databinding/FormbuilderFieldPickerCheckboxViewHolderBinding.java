/*
 * Wraps the formbuilder_field_picker_checkbox_view_holder layout, whose root must itself be a
 * PickerCheckboxFieldView. Both inflate overloads end in bind, which casts that root and exposes
 * it twice: through getRoot() and as fieldContainer.
 */
package com.oblera.formui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oblera.formui.R;
import com.oblera.formui.view.picker.PickerCheckboxFieldView;

public final class FormbuilderFieldPickerCheckboxViewHolderBinding {
  @NonNull
  private final PickerCheckboxFieldView rootView;

  @NonNull
  public final PickerCheckboxFieldView fieldContainer;

  private FormbuilderFieldPickerCheckboxViewHolderBinding(
      @NonNull PickerCheckboxFieldView rootView,
      @NonNull PickerCheckboxFieldView fieldContainer) {
    this.rootView = rootView;
    this.fieldContainer = fieldContainer;
  }

  @NonNull
  public PickerCheckboxFieldView getRoot() {
    return rootView;
  }

  @NonNull
  public static FormbuilderFieldPickerCheckboxViewHolderBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormbuilderFieldPickerCheckboxViewHolderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params from it. Attaching is
    // always left to the next step, so attachToParent true with a null parent fails there with a
    // NullPointerException.
    View root = inflater.inflate(R.layout.formbuilder_field_picker_checkbox_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormbuilderFieldPickerCheckboxViewHolderBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type throws ClassCastException here, and fieldContainer and rootView end
    // up as the same object.
    PickerCheckboxFieldView fieldContainer = (PickerCheckboxFieldView) rootView;

    return new FormbuilderFieldPickerCheckboxViewHolderBinding((PickerCheckboxFieldView) rootView,
        fieldContainer);
  }
}
