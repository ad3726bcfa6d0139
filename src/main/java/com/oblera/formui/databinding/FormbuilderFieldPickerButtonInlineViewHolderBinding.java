/*
 * Binds a layout whose root is a PickerButtonInlineFieldView and exposes that one view as both
 * getRoot and fieldContainer. The inflate overloads inflate it without attaching, add it to the
 * parent only when asked, and pass the root to bind. bind checks for null and casts.
 */
package com.oblera.formui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.oblera.formui.R;
import com.oblera.formui.view.picker.PickerButtonInlineFieldView;

/**
 * A view binding for the {@link com.oblera.formui.view.picker.PickerButtonInlineFieldView PickerButtonInlineFieldView}
 * instances.
 */
public final class FormbuilderFieldPickerButtonInlineViewHolderBinding implements ViewBinding {
  @NonNull
  private final PickerButtonInlineFieldView rootView;

  /**
   * No child lookup happens here; fieldContainer is simply the root, so it is non-null whenever
   * the binding exists.
   */
  @NonNull
  public final PickerButtonInlineFieldView fieldContainer;

  private FormbuilderFieldPickerButtonInlineViewHolderBinding(
      @NonNull PickerButtonInlineFieldView rootView,
      @NonNull PickerButtonInlineFieldView fieldContainer) {
    this.rootView = rootView;
    this.fieldContainer = fieldContainer;
  }

  @Override
  @NonNull
  public PickerButtonInlineFieldView getRoot() {
    return rootView;
  }

  @NonNull
  public static FormbuilderFieldPickerButtonInlineViewHolderBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormbuilderFieldPickerButtonInlineViewHolderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is kept out of this call, so the single addView below is the only place the root
    // gains a parent.
    View root = inflater.inflate(R.layout.formbuilder_field_picker_button_inline_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormbuilderFieldPickerButtonInlineViewHolderBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of another class fails here with ClassCastException.
    PickerButtonInlineFieldView fieldContainer = (PickerButtonInlineFieldView) rootView;

    return new FormbuilderFieldPickerButtonInlineViewHolderBinding((PickerButtonInlineFieldView) rootView, fieldContainer);
  }
}
