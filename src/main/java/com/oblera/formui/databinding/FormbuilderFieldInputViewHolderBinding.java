/*
 * Wraps the input field view holder layout, whose root is an InputFieldView. The inflate methods
 * inflate that layout, add it to the parent only when asked, and call bind. bind casts the root
 * and exposes it as both getRoot and fieldContainer without any id lookup.
 */
package com.oblera.formui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.oblera.formui.R;
import com.oblera.formui.view.text.InputFieldView;

public final class FormbuilderFieldInputViewHolderBinding implements ViewBinding {
  @NonNull
  private final InputFieldView rootView;

  @NonNull
  public final InputFieldView fieldContainer;

  private FormbuilderFieldInputViewHolderBinding(@NonNull InputFieldView rootView,
      @NonNull InputFieldView fieldContainer) {
    this.rootView = rootView;
    this.fieldContainer = fieldContainer;
  }

  @Override
  @NonNull
  public InputFieldView getRoot() {
    return rootView;
  }

  @NonNull
  public static FormbuilderFieldInputViewHolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormbuilderFieldInputViewHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.formbuilder_field_input_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormbuilderFieldInputViewHolderBinding bind(@NonNull View rootView) {
    // A null root would survive the cast, so it is rejected here with the parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any class other than InputFieldView makes this cast throw ClassCastException.
    InputFieldView fieldContainer = (InputFieldView) rootView;

    return new FormbuilderFieldInputViewHolderBinding((InputFieldView) rootView, fieldContainer);
  }
}
