/*
 * Wraps the spinner dropdown item layout, whose root is a single TextView with no child views to
 * look up. The inflate overloads build the layout and pass it to bind, which only checks for null
 * and casts.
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

public final class FormbuilderSpinnerItemDropdownBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private FormbuilderSpinnerItemDropdownBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static FormbuilderSpinnerItemDropdownBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormbuilderSpinnerItemDropdownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. A true attachToParent with a null parent throws from
    // addView.
    View root = inflater.inflate(R.layout.formbuilder_spinner_item_dropdown, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormbuilderSpinnerItemDropdownBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a TextView throws ClassCastException here.
    return new FormbuilderSpinnerItemDropdownBinding((TextView) rootView);
  }
}
