/*
 * Wraps a layout whose root is a TextAreaFieldView, exposing it both through getRoot and as
 * fieldContainer, which are always the same object. bind does a null check and a cast instead of
 * searching for child IDs.
 */
package com.oblera.formui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oblera.formui.R;
import com.oblera.formui.view.text.TextAreaFieldView;

public final class FormbuilderFieldTextTextareaViewHolderBinding {
  @NonNull
  private final TextAreaFieldView rootView;

  @NonNull
  public final TextAreaFieldView fieldContainer;

  private FormbuilderFieldTextTextareaViewHolderBinding(@NonNull TextAreaFieldView rootView,
      @NonNull TextAreaFieldView fieldContainer) {
    this.rootView = rootView;
    this.fieldContainer = fieldContainer;
  }

  @NonNull
  public TextAreaFieldView getRoot() {
    return rootView;
  }

  @NonNull
  public static FormbuilderFieldTextTextareaViewHolderBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Calls the three-argument form with no parent and no attaching, so the view comes back
    // detached and without layout params taken from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormbuilderFieldTextTextareaViewHolderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so inflate returns the layout root rather than parent; addView
    // afterwards needs a non-null parent.
    View root = inflater.inflate(R.layout.formbuilder_field_text_textarea_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormbuilderFieldTextTextareaViewHolderBinding bind(@NonNull View rootView) {
    // Casting null would succeed, so this is the only guard against a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException when the layout root is some other type.
    TextAreaFieldView fieldContainer = (TextAreaFieldView) rootView;

    return new FormbuilderFieldTextTextareaViewHolderBinding((TextAreaFieldView) rootView, fieldContainer);
  }
}
