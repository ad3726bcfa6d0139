/*
 * Binds a layout whose root is a NumericFieldView and exposes it through both getRoot and
 * fieldContainer. Either inflate overload inflates the layout detached, optionally adds the root
 * to the parent, and then calls bind. bind also serves views that were inflated elsewhere.
 */
package com.oblera.formui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.oblera.formui.R;
import com.oblera.formui.view.numeric.NumericFieldView;

/**
 * A view binding for the {@link com.oblera.formui.view.numeric.NumericFieldView NumericFieldView}
 * instances.
 */
public final class FormbuilderFieldNumericViewHolderBinding implements ViewBinding {
  @NonNull
  private final NumericFieldView rootView;

  @NonNull
  public final NumericFieldView fieldContainer;

  private FormbuilderFieldNumericViewHolderBinding(@NonNull NumericFieldView rootView,
      @NonNull NumericFieldView fieldContainer) {
    this.rootView = rootView;
    this.fieldContainer = fieldContainer;
  }

  @Override
  @NonNull
  public NumericFieldView getRoot() {
    return rootView;
  }

  @NonNull
  public static FormbuilderFieldNumericViewHolderBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the result stays detached, and the caller must add it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormbuilderFieldNumericViewHolderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.formbuilder_field_numeric_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormbuilderFieldNumericViewHolderBinding bind(@NonNull View rootView) {
    // The null check rejects a null argument here, since the cast below would let null through
    // without throwing.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    NumericFieldView fieldContainer = (NumericFieldView) rootView;

    return new FormbuilderFieldNumericViewHolderBinding((NumericFieldView) rootView, fieldContainer);
  }
}
