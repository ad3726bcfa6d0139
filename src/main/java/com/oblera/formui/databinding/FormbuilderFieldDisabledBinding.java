/*
 * Binds the single disabled overlay view of a layout that is inflated straight into an existing
 * parent, not into a root of its own.
 */
package com.oblera.formui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.oblera.formui.R;

public final class FormbuilderFieldDisabledBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View disabled;

  private FormbuilderFieldDisabledBinding(@NonNull View rootView, @NonNull View disabled) {
    this.rootView = rootView;
    this.disabled = disabled;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Has no detached variant: the layout is inflated into parent and bind searches the parent, so
   * getRoot() returns the parent. The explicit null check gives a clear message even though the
   * parameter is marked non-null.
   */
  @NonNull
  public static FormbuilderFieldDisabledBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.formbuilder_field_disabled, parent);
    return bind(parent);
  }

  @NonNull
  public static FormbuilderFieldDisabledBinding bind(@NonNull View rootView) {
    // This one view is the only requirement; if it is absent, bind throws with its resource name.
    View disabled = rootView.findViewById(R.id.disabled);
    if (disabled == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(
          rootView.getResources().getResourceName(R.id.disabled)));
    }
    return new FormbuilderFieldDisabledBinding(rootView, disabled);
  }
}
