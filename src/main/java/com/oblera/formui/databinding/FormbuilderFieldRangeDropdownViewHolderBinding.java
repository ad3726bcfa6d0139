/*
 * Wraps the range dropdown view-holder layout, whose root is itself the RangeFieldDropdownView, so
 * bind needs no child lookups. Both inflate overloads delegate to bind, which checks for null and
 * casts.
 */
package com.oblera.formui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.oblera.formui.R;
import com.oblera.formui.view.range.RangeFieldDropdownView;

public final class FormbuilderFieldRangeDropdownViewHolderBinding implements ViewBinding {
  @NonNull
  private final RangeFieldDropdownView rootView;

  /**
   * Same object as rootView, exposed under a second name.
   */
  @NonNull
  public final RangeFieldDropdownView fieldContainer;

  private FormbuilderFieldRangeDropdownViewHolderBinding(@NonNull RangeFieldDropdownView rootView,
      @NonNull RangeFieldDropdownView fieldContainer) {
    this.rootView = rootView;
    this.fieldContainer = fieldContainer;
  }

  @Override
  @NonNull
  public RangeFieldDropdownView getRoot() {
    return rootView;
  }

  @NonNull
  public static FormbuilderFieldRangeDropdownViewHolderBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormbuilderFieldRangeDropdownViewHolderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.formbuilder_field_range_dropdown_view_holder, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormbuilderFieldRangeDropdownViewHolderBinding bind(@NonNull View rootView) {
    // Casting null would succeed, so this check makes a null argument fail here rather than build
    // a binding holding null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a RangeFieldDropdownView.
    RangeFieldDropdownView fieldContainer = (RangeFieldDropdownView) rootView;

    return new FormbuilderFieldRangeDropdownViewHolderBinding((RangeFieldDropdownView) rootView,
        fieldContainer);
  }
}
