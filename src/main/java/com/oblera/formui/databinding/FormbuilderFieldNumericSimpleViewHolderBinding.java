/*
 * Binds a layout whose root is a NumericSimpleFieldView, with getRoot and fieldContainer both
 * returning that root. The inflater call never attaches the view. When attaching is requested, it
 * is a separate addView on the parent before bind wraps the root.
 */
package com.oblera.formui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.oblera.formui.R;
import com.oblera.formui.view.numeric.NumericSimpleFieldView;

/**
 * A view binding for the {@link com.oblera.formui.view.numeric.NumericSimpleFieldView NumericSimpleFieldView}
 * instances.
 */
public final class FormbuilderFieldNumericSimpleViewHolderBinding implements ViewBinding {
  @NonNull
  private final NumericSimpleFieldView rootView;

  /**
   * fieldContainer is not looked up by ID; it is the root view cast to NumericSimpleFieldView, the
   * same object as rootView.
   */
  @NonNull
  public final NumericSimpleFieldView fieldContainer;

  private FormbuilderFieldNumericSimpleViewHolderBinding(@NonNull NumericSimpleFieldView rootView,
      @NonNull NumericSimpleFieldView fieldContainer) {
    this.rootView = rootView;
    this.fieldContainer = fieldContainer;
  }

  @Override
  @NonNull
  public NumericSimpleFieldView getRoot() {
    return rootView;
  }

  @NonNull
  public static FormbuilderFieldNumericSimpleViewHolderBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormbuilderFieldNumericSimpleViewHolderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.formbuilder_field_numeric_simple_view_holder, parent, false);
    // Adding after inflation appends the root as the parent's last child, using the layout
    // parameters the inflater derived from that parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormbuilderFieldNumericSimpleViewHolderBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // If the layout root is some other view class, this cast throws ClassCastException.
    NumericSimpleFieldView fieldContainer = (NumericSimpleFieldView) rootView;

    return new FormbuilderFieldNumericSimpleViewHolderBinding((NumericSimpleFieldView) rootView, fieldContainer);
  }
}
