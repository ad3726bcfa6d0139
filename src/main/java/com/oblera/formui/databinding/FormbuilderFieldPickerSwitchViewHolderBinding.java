/*
 * Wraps the switch picker view-holder layout, whose root is itself the PickerSwitchFieldView, so
 * bind needs no child lookups. Both inflate overloads delegate to bind, which checks for null and
 * casts.
 */
package com.oblera.formui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.oblera.formui.R;
import com.oblera.formui.view.picker.PickerSwitchFieldView;

public final class FormbuilderFieldPickerSwitchViewHolderBinding implements ViewBinding {
  @NonNull
  private final PickerSwitchFieldView rootView;

  /**
   * Same object as rootView, exposed under a second name.
   */
  @NonNull
  public final PickerSwitchFieldView fieldContainer;

  private FormbuilderFieldPickerSwitchViewHolderBinding(@NonNull PickerSwitchFieldView rootView,
      @NonNull PickerSwitchFieldView fieldContainer) {
    this.rootView = rootView;
    this.fieldContainer = fieldContainer;
  }

  @Override
  @NonNull
  public PickerSwitchFieldView getRoot() {
    return rootView;
  }

  @NonNull
  public static FormbuilderFieldPickerSwitchViewHolderBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormbuilderFieldPickerSwitchViewHolderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.formbuilder_field_picker_switch_view_holder, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormbuilderFieldPickerSwitchViewHolderBinding bind(@NonNull View rootView) {
    // Casting null would succeed, so this check makes a null argument fail here rather than build
    // a binding holding null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a PickerSwitchFieldView.
    PickerSwitchFieldView fieldContainer = (PickerSwitchFieldView) rootView;

    return new FormbuilderFieldPickerSwitchViewHolderBinding((PickerSwitchFieldView) rootView,
        fieldContainer);
  }
}
