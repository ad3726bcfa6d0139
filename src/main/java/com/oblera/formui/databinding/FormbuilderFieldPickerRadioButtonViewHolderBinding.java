/*
 * Wraps the formbuilder_field_picker_radio_button_view_holder layout, whose root must be a
 * PickerRadioButtonFieldView. Both inflate overloads end in bind, which checks for null, casts the
 * root and returns a binding whose getRoot() and fieldContainer are that same view.
 */
package com.oblera.formui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oblera.formui.R;
import com.oblera.formui.view.picker.PickerRadioButtonFieldView;

public final class FormbuilderFieldPickerRadioButtonViewHolderBinding {
  @NonNull
  private final PickerRadioButtonFieldView rootView;

  @NonNull
  public final PickerRadioButtonFieldView fieldContainer;

  private FormbuilderFieldPickerRadioButtonViewHolderBinding(
      @NonNull PickerRadioButtonFieldView rootView,
      @NonNull PickerRadioButtonFieldView fieldContainer) {
    this.rootView = rootView;
    this.fieldContainer = fieldContainer;
  }

  @NonNull
  public PickerRadioButtonFieldView getRoot() {
    return rootView;
  }

  @NonNull
  public static FormbuilderFieldPickerRadioButtonViewHolderBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormbuilderFieldPickerRadioButtonViewHolderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, because addView below is the only place
    // attaching happens.
    View root = inflater.inflate(R.layout.formbuilder_field_picker_radio_button_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormbuilderFieldPickerRadioButtonViewHolderBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any other root type throws ClassCastException here; null never reaches this line because of
    // the check above.
    PickerRadioButtonFieldView fieldContainer = (PickerRadioButtonFieldView) rootView;

    return new FormbuilderFieldPickerRadioButtonViewHolderBinding(
        (PickerRadioButtonFieldView) rootView, fieldContainer);
  }
}
