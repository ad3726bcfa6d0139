/*
 * Inflates the switch picker layout and keeps its LinearLayout root, error text, hint text and
 * SwitchCompat in final fields. Both inflate overloads finish in bind, which looks up three
 * children by ID and reuses the root as fieldRow. Any failed lookup throws with the resource name
 * of the missing ID.
 */
package com.oblera.formui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

import com.oblera.formui.R;

public final class FormbuilderFieldPickerSwitchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView errorsText;

  @NonNull
  public final LinearLayout fieldRow;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final SwitchCompat valueSwitch;

  private FormbuilderFieldPickerSwitchBinding(@NonNull LinearLayout rootView,
      @NonNull TextView errorsText, @NonNull LinearLayout fieldRow, @NonNull TextView hintText,
      @NonNull SwitchCompat valueSwitch) {
    this.rootView = rootView;
    this.errorsText = errorsText;
    this.fieldRow = fieldRow;
    this.hintText = hintText;
    this.valueSwitch = valueSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormbuilderFieldPickerSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormbuilderFieldPickerSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the parent only supplies layout params; addView below does the attaching
    // and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.formbuilder_field_picker_switch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormbuilderFieldPickerSwitchBinding bind(@NonNull View rootView) {
    // Set before each lookup so the exception names the first absent view; e.g. if hint_text is
    // missing, id is R.id.hint_text at the break.
    int id;
    missingId: {
      TextView errorsText = rootView.findViewById(id = R.id.errors_text);
      if (errorsText == null) {
        break missingId;
      }

      // The root view is itself the field row
      LinearLayout fieldRow = (LinearLayout) rootView;

      // The fieldRow step does no lookup, so id still holds R.id.errors_text until this
      // assignment.
      TextView hintText = rootView.findViewById(id = R.id.hint_text);
      if (hintText == null) {
        break missingId;
      }

      SwitchCompat valueSwitch = rootView.findViewById(id = R.id.value_switch);
      if (valueSwitch == null) {
        break missingId;
      }

      // The root and the fieldRow argument are the same LinearLayout; the cast throws
      // ClassCastException for any other root type.
      return new FormbuilderFieldPickerSwitchBinding((LinearLayout) rootView, errorsText, fieldRow,
          hintText, valueSwitch);
    }
    // getResourceName gives the package:type/entry form of the ID for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
