/*
 * Binds a layout whose root view is a FieldSetInlineView and exposes that root both through
 * getRoot and as fieldContainer. There are no child IDs to resolve; bind rejects null and casts.
 */
package com.oblera.formui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oblera.formui.R;
import com.oblera.formui.view.set.FieldSetInlineView;

public final class FormbuilderFieldSetInlineViewHolderBinding {
  @NonNull
  private final FieldSetInlineView rootView;

  @NonNull
  public final FieldSetInlineView fieldContainer;

  private FormbuilderFieldSetInlineViewHolderBinding(@NonNull FieldSetInlineView rootView,
      @NonNull FieldSetInlineView fieldContainer) {
    this.rootView = rootView;
    this.fieldContainer = fieldContainer;
  }

  @NonNull
  public FieldSetInlineView getRoot() {
    return rootView;
  }

  @NonNull
  public static FormbuilderFieldSetInlineViewHolderBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormbuilderFieldSetInlineViewHolderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the root gets layout params from it. The result is returned
    // detached unless attachToParent adds it, which needs a non-null parent.
    View root = inflater.inflate(R.layout.formbuilder_field_set_inline_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormbuilderFieldSetInlineViewHolderBinding bind(@NonNull View rootView) {
    // A null root would otherwise survive the cast below and be stored, since casting null never
    // throws.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any root that is not a FieldSetInlineView fails here with ClassCastException.
    FieldSetInlineView fieldContainer = (FieldSetInlineView) rootView;

    return new FormbuilderFieldSetInlineViewHolderBinding((FieldSetInlineView) rootView, fieldContainer);
  }
}
