/*
 * Wraps the picker view-holder layout, whose root is itself the PickerFieldView. Both inflate
 * overloads delegate to bind, which checks for null and casts the root.
 */
package com.oblera.formui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.oblera.formui.R;
import com.oblera.formui.view.picker.PickerFieldView;

public final class FormbuilderFieldPickerViewHolderBinding implements ViewBinding {
  @NonNull
  private final PickerFieldView rootView;

  /**
   * Same object as rootView, exposed under a second name.
   */
  @NonNull
  public final PickerFieldView fieldContainer;

  private FormbuilderFieldPickerViewHolderBinding(@NonNull PickerFieldView rootView,
      @NonNull PickerFieldView fieldContainer) {
    this.rootView = rootView;
    this.fieldContainer = fieldContainer;
  }

  @Override
  @NonNull
  public PickerFieldView getRoot() {
    return rootView;
  }

  @NonNull
  public static FormbuilderFieldPickerViewHolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormbuilderFieldPickerViewHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.formbuilder_field_picker_view_holder, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormbuilderFieldPickerViewHolderBinding bind(@NonNull View rootView) {
    // Casting null would succeed, so this check keeps a null argument from producing a binding
    // that holds null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a PickerFieldView.
    PickerFieldView fieldContainer = (PickerFieldView) rootView;

    return new FormbuilderFieldPickerViewHolderBinding((PickerFieldView) rootView, fieldContainer);
  }
}
