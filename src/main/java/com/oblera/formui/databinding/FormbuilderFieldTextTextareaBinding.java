/*
 * Gives typed handles to a textarea field layout whose FrameLayout root contains the disabled
 * view, the field row, a TextInputLayout and a TextInputEditText. Its inflate and bind flow
 * matches the plain text binding; only the layout resource differs. bind checks four IDs in a
 * fixed order and returns an instance only when each one resolves.
 */
package com.oblera.formui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.oblera.formui.R;

public final class FormbuilderFieldTextTextareaBinding {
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

  private FormbuilderFieldTextTextareaBinding(@NonNull FrameLayout rootView,
      @NonNull View disabled, @NonNull LinearLayout fieldRow,
      @NonNull TextInputLayout inputValueText, @NonNull TextInputEditText valueText) {
    this.rootView = rootView;
    this.disabled = disabled;
    this.fieldRow = fieldRow;
    this.inputValueText = inputValueText;
    this.valueText = valueText;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormbuilderFieldTextTextareaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormbuilderFieldTextTextareaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed for layout params only, and attaching happens below. As a result, the
    // returned root is this layout's own view, not parent.
    View root = inflater.inflate(R.layout.formbuilder_field_text_textarea, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormbuilderFieldTextTextareaBinding bind(@NonNull View rootView) {
    // Carries the last ID tried, so when the block is left by break it is the one that was
    // missing.
    int id;
    missingId: {
      // Order matters for the message: a layout missing both disabled and value_text reports
      // disabled.
      id = R.id.disabled;
      View disabled = rootView.findViewById(id);
      if (disabled == null) {
        break missingId;
      }

      id = R.id.field_row;
      LinearLayout fieldRow = rootView.findViewById(id);
      if (fieldRow == null) {
        break missingId;
      }

      id = R.id.input_value_text;
      TextInputLayout inputValueText = rootView.findViewById(id);
      if (inputValueText == null) {
        break missingId;
      }

      id = R.id.value_text;
      TextInputEditText valueText = rootView.findViewById(id);
      if (valueText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a FrameLayout, even after all four
      // IDs resolved.
      return new FormbuilderFieldTextTextareaBinding((FrameLayout) rootView, disabled, fieldRow,
          inputValueText, valueText);
    }
    // getResourceName gives the package-qualified id/name rather than a bare integer, so the
    // message says which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
