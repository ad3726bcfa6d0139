/*
 * Binds a text field layout made of a FrameLayout root holding a row, a Material TextInputLayout,
 * a TextInputEditText and a view with ID disabled. inflate creates the tree and defers to bind,
 * which resolves disabled, field_row, input_value_text and value_text in that order. bind throws a
 * NullPointerException naming the first one it cannot find.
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

public final class FormbuilderFieldTextBinding {
  /**
   * Exposed only through getRoot; it is the view bind received, narrowed to FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View disabled;

  @NonNull
  public final LinearLayout fieldRow;

  @NonNull
  public final TextInputLayout inputValueText;

  /**
   * Resolved by ID from the root, not taken from inputValueText, so the two fields are found
   * independently.
   */
  @NonNull
  public final TextInputEditText valueText;

  private FormbuilderFieldTextBinding(@NonNull FrameLayout rootView, @NonNull View disabled,
      @NonNull LinearLayout fieldRow, @NonNull TextInputLayout inputValueText,
      @NonNull TextInputEditText valueText) {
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
  public static FormbuilderFieldTextBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout_ attributes are not turned into layout params, and the
    // view comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormbuilderFieldTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.formbuilder_field_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormbuilderFieldTextBinding bind(@NonNull View rootView) {
    // Set before each findViewById so the error path after the block knows which ID failed.
    int id;
    missingId: {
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

      // The FrameLayout cast comes last, after all four lookups, so a wrong root type with all IDs
      // present fails here with ClassCastException.
      return new FormbuilderFieldTextBinding((FrameLayout) rootView, disabled, fieldRow, inputValueText,
          valueText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
