/*
 * Wraps an inflated layout whose root is itself a MultiPickerButtonFieldView, and exposes that
 * root both through getRoot and through the public fieldContainer field. Callers either inflate
 * the layout through one of the inflate overloads, which finish by calling bind, or pass an
 * existing view straight to bind.
 */
package com.oblera.formui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.oblera.formui.R;
import com.oblera.formui.view.multipicker.MultiPickerButtonFieldView;

/**
 * A view binding for the {@link com.oblera.formui.view.multipicker.MultiPickerButtonFieldView MultiPickerButtonFieldView}
 * instances.
 */
public final class FormbuilderFieldMultipickerButtonViewHolderBinding implements ViewBinding {
  @NonNull
  private final MultiPickerButtonFieldView rootView;

  @NonNull
  public final MultiPickerButtonFieldView fieldContainer;

  private FormbuilderFieldMultipickerButtonViewHolderBinding(@NonNull MultiPickerButtonFieldView rootView,
      @NonNull MultiPickerButtonFieldView fieldContainer) {
    this.rootView = rootView;
    this.fieldContainer = fieldContainer;
  }

  @Override
  @NonNull
  public MultiPickerButtonFieldView getRoot() {
    return rootView;
  }

  @NonNull
  public static FormbuilderFieldMultipickerButtonViewHolderBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormbuilderFieldMultipickerButtonViewHolderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout parameters for the root.
    // Attaching is left false here and done by the addView below, so a null parent with
    // attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.formbuilder_field_multipicker_button_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormbuilderFieldMultipickerButtonViewHolderBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other view class makes this cast throw ClassCastException.
    MultiPickerButtonFieldView fieldContainer = (MultiPickerButtonFieldView) rootView;

    return new FormbuilderFieldMultipickerButtonViewHolderBinding((MultiPickerButtonFieldView) rootView, fieldContainer);
  }
}
