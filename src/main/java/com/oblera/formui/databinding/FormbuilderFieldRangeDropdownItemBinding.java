/*
 * Wraps the range dropdown item layout, whose root is a single TextView used as spinnerHintText,
 * so bind needs no child lookups. Both inflate overloads delegate to bind.
 */
package com.oblera.formui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.oblera.formui.R;

public final class FormbuilderFieldRangeDropdownItemBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * Same object as rootView, exposed under a second name.
   */
  @NonNull
  public final TextView spinnerHintText;

  private FormbuilderFieldRangeDropdownItemBinding(@NonNull TextView rootView,
      @NonNull TextView spinnerHintText) {
    this.rootView = rootView;
    this.spinnerHintText = spinnerHintText;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static FormbuilderFieldRangeDropdownItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormbuilderFieldRangeDropdownItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.formbuilder_field_range_dropdown_item, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormbuilderFieldRangeDropdownItemBinding bind(@NonNull View rootView) {
    // Casting null would succeed, so this check keeps a null argument from producing a binding
    // that holds null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a TextView.
    TextView spinnerHintText = (TextView) rootView;

    return new FormbuilderFieldRangeDropdownItemBinding((TextView) rootView, spinnerHintText);
  }
}
