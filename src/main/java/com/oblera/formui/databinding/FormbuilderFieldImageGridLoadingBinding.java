/*
 * Binds the grid loading layout, which consists of a single ProgressBar as its root. There are no
 * child views to resolve, so bind only checks for null and casts the root. The inflate methods
 * inflate the layout and pass its root to bind.
 */
package com.oblera.formui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.oblera.formui.R;

public final class FormbuilderFieldImageGridLoadingBinding implements ViewBinding {
  @NonNull
  private final ProgressBar rootView;

  private FormbuilderFieldImageGridLoadingBinding(@NonNull ProgressBar rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ProgressBar getRoot() {
    return rootView;
  }

  @NonNull
  public static FormbuilderFieldImageGridLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormbuilderFieldImageGridLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.formbuilder_field_image_grid_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormbuilderFieldImageGridLoadingBinding bind(@NonNull View rootView) {
    // Without this check a null root would pass the cast below and be stored.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a ProgressBar makes this cast throw ClassCastException.
    return new FormbuilderFieldImageGridLoadingBinding((ProgressBar) rootView);
  }
}
