/*
 * Holds a FieldSetView that is the whole inflated layout, under two names that refer to the same
 * instance. bind performs a null check and a cast rather than any ID search.
 */
package com.oblera.formui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oblera.formui.R;
import com.oblera.formui.view.set.FieldSetView;

public final class FormbuilderFieldSetViewHolderBinding {
  @NonNull
  private final FieldSetView rootView;

  @NonNull
  public final FieldSetView fieldContainer;

  private FormbuilderFieldSetViewHolderBinding(@NonNull FieldSetView rootView,
      @NonNull FieldSetView fieldContainer) {
    this.rootView = rootView;
    this.fieldContainer = fieldContainer;
  }

  @NonNull
  public FieldSetView getRoot() {
    return rootView;
  }

  @NonNull
  public static FormbuilderFieldSetViewHolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormbuilderFieldSetViewHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view as the layout root, which the cast
    // in bind relies on; passing true would return parent instead.
    View root = inflater.inflate(R.layout.formbuilder_field_set_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormbuilderFieldSetViewHolderBinding bind(@NonNull View rootView) {
    // Needed because the cast on the next step lets null through without error.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A ClassCastException here means the layout root is not a FieldSetView.
    FieldSetView fieldContainer = (FieldSetView) rootView;

    return new FormbuilderFieldSetViewHolderBinding((FieldSetView) rootView, fieldContainer);
  }
}
