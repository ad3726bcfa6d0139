/*
 * Inflates the range dropdown layout and holds its FrameLayout root plus nine child views,
 * including two Spinners, a ProgressBar and several labels, in final fields. Both inflate
 * overloads end in bind, the only place lookups happen. Bind checks each child in a fixed order
 * and stops at the first one not found, throwing an exception with that ID's resource name, so
 * callers never get a partly filled binding.
 */
package com.oblera.formui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.oblera.formui.R;

public final class FormbuilderFieldRangeDropdownBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Every public field is final and non-null once bind returns, since each lookup result is
   * checked before the constructor runs.
   */
  @NonNull
  public final View disabled;

  @NonNull
  public final Spinner dropDownFrom;

  @NonNull
  public final ProgressBar dropDownLoading;

  @NonNull
  public final Spinner dropDownTo;

  @NonNull
  public final TextView errorsText;

  @NonNull
  public final LinearLayout fieldRow;

  @NonNull
  public final TextView labelDropdownFrom;

  @NonNull
  public final TextView labelDropdownTo;

  @NonNull
  public final TextView labelText;

  /**
   * Private, so instances come only from bind after all lookups have passed.
   */
  private FormbuilderFieldRangeDropdownBinding(@NonNull FrameLayout rootView,
      @NonNull View disabled, @NonNull Spinner dropDownFrom,
      @NonNull ProgressBar dropDownLoading, @NonNull Spinner dropDownTo,
      @NonNull TextView errorsText, @NonNull LinearLayout fieldRow,
      @NonNull TextView labelDropdownFrom, @NonNull TextView labelDropdownTo,
      @NonNull TextView labelText) {
    this.rootView = rootView;
    this.disabled = disabled;
    this.dropDownFrom = dropDownFrom;
    this.dropDownLoading = dropDownLoading;
    this.dropDownTo = dropDownTo;
    this.errorsText = errorsText;
    this.fieldRow = fieldRow;
    this.labelDropdownFrom = labelDropdownFrom;
    this.labelDropdownTo = labelDropdownTo;
    this.labelText = labelText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormbuilderFieldRangeDropdownBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormbuilderFieldRangeDropdownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the parent only supplies layout params for the root.
    View root = inflater.inflate(R.layout.formbuilder_field_range_dropdown, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormbuilderFieldRangeDropdownBinding bind(@NonNull View rootView) {
    // Assigned before each lookup, so after a break it holds the first absent ID; e.g. with
    // drop_down_to missing, the break leaves id equal to R.id.drop_down_to.
    int id;
    missingId: {
      // The labeled block lets any failed check skip straight to the exception code below without
      // repeating it for each view.
      View disabled = rootView.findViewById(id = R.id.disabled);
      if (disabled == null) {
        break missingId;
      }

      Spinner dropDownFrom = rootView.findViewById(id = R.id.drop_down_from);
      if (dropDownFrom == null) {
        break missingId;
      }

      ProgressBar dropDownLoading = rootView.findViewById(id = R.id.drop_down_loading);
      if (dropDownLoading == null) {
        break missingId;
      }

      Spinner dropDownTo = rootView.findViewById(id = R.id.drop_down_to);
      if (dropDownTo == null) {
        break missingId;
      }

      TextView errorsText = rootView.findViewById(id = R.id.errors_text);
      if (errorsText == null) {
        break missingId;
      }

      LinearLayout fieldRow = rootView.findViewById(id = R.id.field_row);
      if (fieldRow == null) {
        break missingId;
      }

      TextView labelDropdownFrom = rootView.findViewById(id = R.id.label_dropdown_from);
      if (labelDropdownFrom == null) {
        break missingId;
      }

      TextView labelDropdownTo = rootView.findViewById(id = R.id.label_dropdown_to);
      if (labelDropdownTo == null) {
        break missingId;
      }

      TextView labelText = rootView.findViewById(id = R.id.label_text);
      if (labelText == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound view is not a FrameLayout.
      return new FormbuilderFieldRangeDropdownBinding((FrameLayout) rootView, disabled, dropDownFrom,
          dropDownLoading, dropDownTo, errorsText, fieldRow, labelDropdownFrom, labelDropdownTo,
          labelText);
    }
    // getResourceName turns the recorded int ID into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
