/*
 * Looks up four required child views of the numeric field layout by ID and holds them in public
 * fields next to the FrameLayout root. Both inflate overloads end in bind. bind walks the IDs in a
 * fixed order and either builds the binding or throws, naming the first ID it could not find.
 */
package com.oblera.formui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.oblera.formui.R;

public final class FormbuilderFieldNumericBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View disabled;

  @NonNull
  public final LinearLayout fieldRow;

  @NonNull
  public final TextInputLayout inputValueText;

  @NonNull
  public final TextInputEditText valueText;

  private FormbuilderFieldNumericBinding(@NonNull FrameLayout rootView, @NonNull View disabled,
      @NonNull LinearLayout fieldRow, @NonNull TextInputLayout inputValueText,
      @NonNull TextInputEditText valueText) {
    this.rootView = rootView;
    this.disabled = disabled;
    this.fieldRow = fieldRow;
    this.inputValueText = inputValueText;
    this.valueText = valueText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormbuilderFieldNumericBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormbuilderFieldNumericBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.formbuilder_field_numeric, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormbuilderFieldNumericBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup that returns null stores its ID and breaks out of this labeled block, which
    // skips the constructor call. The return inside the block runs only when all four lookups
    // succeed.
    missingId: {
      View disabled = rootView.findViewById(R.id.disabled);
      if (disabled == null) {
        id = R.id.disabled;
        break missingId;
      }

      LinearLayout fieldRow = rootView.findViewById(R.id.field_row);
      if (fieldRow == null) {
        id = R.id.field_row;
        break missingId;
      }

      TextInputLayout inputValueText = rootView.findViewById(R.id.input_value_text);
      if (inputValueText == null) {
        id = R.id.input_value_text;
        break missingId;
      }

      TextInputEditText valueText = rootView.findViewById(R.id.value_text);
      if (valueText == null) {
        id = R.id.value_text;
        break missingId;
      }

      // The root itself must be a FrameLayout, or this cast throws ClassCastException even when
      // every child was found.
      return new FormbuilderFieldNumericBinding((FrameLayout) rootView, disabled, fieldRow,
          inputValueText, valueText);
    }
    // getResourceName yields the full package:type/entry form, so a missing field_row is reported
    // as the library package followed by ":id/field_row".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
