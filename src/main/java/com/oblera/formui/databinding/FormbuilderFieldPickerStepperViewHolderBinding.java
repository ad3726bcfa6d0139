/*
 * Wraps the stepper picker view-holder layout, whose root is itself the PickerStepperFieldView, so
 * bind looks up no children. Both inflate overloads delegate to bind, which only checks for null
 * and casts.
 */
package com.oblera.formui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.oblera.formui.R;
import com.oblera.formui.view.picker.PickerStepperFieldView;

public final class FormbuilderFieldPickerStepperViewHolderBinding implements ViewBinding {
  @NonNull
  private final PickerStepperFieldView rootView;

  /**
   * Same object as rootView; the root is exposed under this second name as well.
   */
  @NonNull
  public final PickerStepperFieldView fieldContainer;

  private FormbuilderFieldPickerStepperViewHolderBinding(@NonNull PickerStepperFieldView rootView,
      @NonNull PickerStepperFieldView fieldContainer) {
    this.rootView = rootView;
    this.fieldContainer = fieldContainer;
  }

  @Override
  @NonNull
  public PickerStepperFieldView getRoot() {
    return rootView;
  }

  @NonNull
  public static FormbuilderFieldPickerStepperViewHolderBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormbuilderFieldPickerStepperViewHolderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.formbuilder_field_picker_stepper_view_holder, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormbuilderFieldPickerStepperViewHolderBinding bind(@NonNull View rootView) {
    // Casting null would succeed, so without this check a null argument would yield a binding
    // holding null instead of failing here.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a PickerStepperFieldView.
    PickerStepperFieldView fieldContainer = (PickerStepperFieldView) rootView;

    return new FormbuilderFieldPickerStepperViewHolderBinding((PickerStepperFieldView) rootView,
        fieldContainer);
  }
}
