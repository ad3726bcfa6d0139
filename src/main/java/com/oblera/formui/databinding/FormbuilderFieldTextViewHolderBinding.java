/*
 * Wraps the field-text layout, whose root is itself a TextFieldView, so a holder gets that view
 * without an ID lookup. Both inflate overloads end in bind, which casts the root and keeps it
 * twice: once as the root and once as fieldContainer.
 */
package com.oblera.formui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.oblera.formui.R;
import com.oblera.formui.view.text.TextFieldView;

public final class FormbuilderFieldTextViewHolderBinding implements ViewBinding {
  @NonNull
  private final TextFieldView rootView;

  @NonNull
  public final TextFieldView fieldContainer;

  private FormbuilderFieldTextViewHolderBinding(@NonNull TextFieldView rootView,
      @NonNull TextFieldView fieldContainer) {
    this.rootView = rootView;
    this.fieldContainer = fieldContainer;
  }

  @Override
  @NonNull
  public TextFieldView getRoot() {
    return rootView;
  }

  @NonNull
  public static FormbuilderFieldTextViewHolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormbuilderFieldTextViewHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is given, it only supplies layout params here, because attaching happens on
    // the next line. A true attachToParent with a null parent throws from addView.
    View root = inflater.inflate(R.layout.formbuilder_field_text_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormbuilderFieldTextViewHolderBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is any other view type.
    TextFieldView fieldContainer = (TextFieldView) rootView;

    return new FormbuilderFieldTextViewHolderBinding((TextFieldView) rootView, fieldContainer);
  }
}
