/*
 * Binds a layout whose root view is a MultiPickerFieldView and returns a holder in which getRoot
 * and fieldContainer name that same view. The one-argument inflate delegates with no parent and no
 * attachment. The three-argument form inflates, optionally attaches, and hands the result to bind.
 */
package com.oblera.formui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.oblera.formui.R;
import com.oblera.formui.view.multipicker.MultiPickerFieldView;

/**
 * A view binding for the {@link com.oblera.formui.view.multipicker.MultiPickerFieldView MultiPickerFieldView}
 * instances.
 */
public final class FormbuilderFieldMultipickerViewHolderBinding implements ViewBinding {
  @NonNull
  private final MultiPickerFieldView rootView;

  @NonNull
  public final MultiPickerFieldView fieldContainer;

  private FormbuilderFieldMultipickerViewHolderBinding(@NonNull MultiPickerFieldView rootView,
      @NonNull MultiPickerFieldView fieldContainer) {
    this.rootView = rootView;
    this.fieldContainer = fieldContainer;
  }

  @Override
  @NonNull
  public MultiPickerFieldView getRoot() {
    return rootView;
  }

  @NonNull
  public static FormbuilderFieldMultipickerViewHolderBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout attributes from the layout file are not turned into
    // layout parameters here, and the caller must add the view to a container later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormbuilderFieldMultipickerViewHolderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.formbuilder_field_multipicker_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormbuilderFieldMultipickerViewHolderBinding bind(@NonNull View rootView) {
    // The explicit check turns a null argument into a NullPointerException naming rootView.
    // Casting null on its own would not throw.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    MultiPickerFieldView fieldContainer = (MultiPickerFieldView) rootView;

    return new FormbuilderFieldMultipickerViewHolderBinding((MultiPickerFieldView) rootView, fieldContainer);
  }
}
