/*
 * Wraps a layout whose single root is a RangeFieldView and exposes it twice, through getRoot and
 * as fieldContainer, both the same instance. bind does no ID lookups, just a null check and a
 * cast.
 */
package com.oblera.formui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oblera.formui.R;
import com.oblera.formui.view.range.RangeFieldView;

public final class FormbuilderFieldRangeViewHolderBinding {
  @NonNull
  private final RangeFieldView rootView;

  @NonNull
  public final RangeFieldView fieldContainer;

  private FormbuilderFieldRangeViewHolderBinding(@NonNull RangeFieldView rootView,
      @NonNull RangeFieldView fieldContainer) {
    this.rootView = rootView;
    this.fieldContainer = fieldContainer;
  }

  @NonNull
  public RangeFieldView getRoot() {
    return rootView;
  }

  @NonNull
  public static FormbuilderFieldRangeViewHolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormbuilderFieldRangeViewHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached, with parent used only for layout params; attachToParent true
    // with a null parent would fail at addView.
    View root = inflater.inflate(R.layout.formbuilder_field_range_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormbuilderFieldRangeViewHolderBinding bind(@NonNull View rootView) {
    // Casting null succeeds in Java, so this check is the only thing that stops a null root from
    // reaching the fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A wrong root type shows up here as ClassCastException, not as the missing-ID
    // NullPointerException that the ID-searching bindings raise.
    RangeFieldView fieldContainer = (RangeFieldView) rootView;

    return new FormbuilderFieldRangeViewHolderBinding((RangeFieldView) rootView, fieldContainer);
  }
}
