/*
 * Wraps the formbuilder_field_picker_slider_view_holder layout, whose root must be a
 * PickerSliderFieldView. bind does no child lookups and stores that root as both rootView and
 * fieldContainer, so getRoot() and fieldContainer return the same object.
 */
package com.oblera.formui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oblera.formui.R;
import com.oblera.formui.view.picker.PickerSliderFieldView;

public final class FormbuilderFieldPickerSliderViewHolderBinding {
  @NonNull
  private final PickerSliderFieldView rootView;

  @NonNull
  public final PickerSliderFieldView fieldContainer;

  private FormbuilderFieldPickerSliderViewHolderBinding(@NonNull PickerSliderFieldView rootView,
      @NonNull PickerSliderFieldView fieldContainer) {
    this.rootView = rootView;
    this.fieldContainer = fieldContainer;
  }

  @NonNull
  public PickerSliderFieldView getRoot() {
    return rootView;
  }

  @NonNull
  public static FormbuilderFieldPickerSliderViewHolderBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormbuilderFieldPickerSliderViewHolderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets parent supply layout params. The addView below
    // needs parent to be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.formbuilder_field_picker_slider_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormbuilderFieldPickerSliderViewHolderBinding bind(@NonNull View rootView) {
    // Rejects null with the message rootView, since the cast below would let null through. A root
    // of another type fails that cast with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    PickerSliderFieldView fieldContainer = (PickerSliderFieldView) rootView;

    return new FormbuilderFieldPickerSliderViewHolderBinding((PickerSliderFieldView) rootView,
        fieldContainer);
  }
}
