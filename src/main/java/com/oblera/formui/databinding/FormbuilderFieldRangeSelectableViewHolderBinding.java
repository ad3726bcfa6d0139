/*
 * Binds a layout whose root is itself a RangeSelectableFieldView, so rootView and fieldContainer
 * are one object reached through two names. No child lookups are made; bind only checks for null
 * and casts.
 */
package com.oblera.formui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oblera.formui.R;
import com.oblera.formui.view.range.RangeSelectableFieldView;

public final class FormbuilderFieldRangeSelectableViewHolderBinding {
  @NonNull
  private final RangeSelectableFieldView rootView;

  @NonNull
  public final RangeSelectableFieldView fieldContainer;

  private FormbuilderFieldRangeSelectableViewHolderBinding(@NonNull RangeSelectableFieldView rootView,
      @NonNull RangeSelectableFieldView fieldContainer) {
    this.rootView = rootView;
    this.fieldContainer = fieldContainer;
  }

  @NonNull
  public RangeSelectableFieldView getRoot() {
    return rootView;
  }

  @NonNull
  public static FormbuilderFieldRangeSelectableViewHolderBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormbuilderFieldRangeSelectableViewHolderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Here parent only supplies layout params. Attaching, when asked, happens by hand on the next
    // lines and requires a non-null parent.
    View root = inflater.inflate(R.layout.formbuilder_field_range_selectable_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormbuilderFieldRangeSelectableViewHolderBinding bind(@NonNull View rootView) {
    // Without this check, a null root would pass the cast below, since casting null succeeds, and
    // end up in both fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout root is any other view type.
    RangeSelectableFieldView fieldContainer = (RangeSelectableFieldView) rootView;

    return new FormbuilderFieldRangeSelectableViewHolderBinding((RangeSelectableFieldView) rootView, fieldContainer);
  }
}
