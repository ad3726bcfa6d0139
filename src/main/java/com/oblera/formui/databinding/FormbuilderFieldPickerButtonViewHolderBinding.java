/*
 * Binds a layout whose root is a PickerButtonFieldView; getRoot and the public fieldContainer both
 * return it. Callers inflate through either overload, which ends in bind, or call bind on a view
 * they already have.
 */
package com.oblera.formui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.oblera.formui.R;
import com.oblera.formui.view.picker.PickerButtonFieldView;

/**
 * A view binding for the {@link com.oblera.formui.view.picker.PickerButtonFieldView PickerButtonFieldView}
 * instances.
 */
public final class FormbuilderFieldPickerButtonViewHolderBinding implements ViewBinding {
  @NonNull
  private final PickerButtonFieldView rootView;

  @NonNull
  public final PickerButtonFieldView fieldContainer;

  private FormbuilderFieldPickerButtonViewHolderBinding(@NonNull PickerButtonFieldView rootView,
      @NonNull PickerButtonFieldView fieldContainer) {
    this.rootView = rootView;
    this.fieldContainer = fieldContainer;
  }

  @Override
  @NonNull
  public PickerButtonFieldView getRoot() {
    return rootView;
  }

  @NonNull
  public static FormbuilderFieldPickerButtonViewHolderBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, leaving the root free for the caller to add.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormbuilderFieldPickerButtonViewHolderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.formbuilder_field_picker_button_view_holder, parent, false);
    if (attachToParent) {
      // parent must be non-null on this path. addView appends the root as the parent's last child.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormbuilderFieldPickerButtonViewHolderBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast assumes the layout root is a PickerButtonFieldView; anything else throws
    // ClassCastException.
    PickerButtonFieldView fieldContainer = (PickerButtonFieldView) rootView;

    return new FormbuilderFieldPickerButtonViewHolderBinding((PickerButtonFieldView) rootView, fieldContainer);
  }
}
