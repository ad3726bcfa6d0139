/*
 * Wraps the formbuilder_field_picker_color_view_holder layout, whose root has to be a
 * PickerColorFieldView. inflate funnels into bind, which returns a binding exposing that one view
 * both through getRoot() and as fieldContainer.
 */
package com.oblera.formui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oblera.formui.R;
import com.oblera.formui.view.picker.PickerColorFieldView;

public final class FormbuilderFieldPickerColorViewHolderBinding {
  @NonNull
  private final PickerColorFieldView rootView;

  @NonNull
  public final PickerColorFieldView fieldContainer;

  private FormbuilderFieldPickerColorViewHolderBinding(@NonNull PickerColorFieldView rootView,
      @NonNull PickerColorFieldView fieldContainer) {
    this.rootView = rootView;
    this.fieldContainer = fieldContainer;
  }

  @NonNull
  public PickerColorFieldView getRoot() {
    return rootView;
  }

  @NonNull
  public static FormbuilderFieldPickerColorViewHolderBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormbuilderFieldPickerColorViewHolderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation itself never attaches, so attachToParent true with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.formbuilder_field_picker_color_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormbuilderFieldPickerColorViewHolderBinding bind(@NonNull View rootView) {
    // Null is rejected with a NullPointerException carrying the message rootView before the cast
    // below. That cast throws ClassCastException for any other view type.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    PickerColorFieldView fieldContainer = (PickerColorFieldView) rootView;

    return new FormbuilderFieldPickerColorViewHolderBinding((PickerColorFieldView) rootView,
        fieldContainer);
  }
}
