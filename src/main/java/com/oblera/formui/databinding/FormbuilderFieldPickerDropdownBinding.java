/*
 * Binds the formbuilder_field_picker_dropdown layout to its FrameLayout root and six required
 * children: a plain View, a Spinner, a ProgressBar, two TextViews and a LinearLayout. inflate
 * produces the root and passes it to bind. bind resolves each child by id in order and builds the
 * binding only when all are found; otherwise it throws, naming the first missing id.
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

import com.oblera.formui.R;

public final class FormbuilderFieldPickerDropdownBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as View, so the layout may use any widget for this id.
   */
  @NonNull
  public final View disabled;

  @NonNull
  public final Spinner dropDown;

  @NonNull
  public final ProgressBar dropDownLoading;

  @NonNull
  public final TextView errorsText;

  @NonNull
  public final LinearLayout fieldRow;

  @NonNull
  public final TextView labelText;

  private FormbuilderFieldPickerDropdownBinding(@NonNull FrameLayout rootView,
      @NonNull View disabled, @NonNull Spinner dropDown, @NonNull ProgressBar dropDownLoading,
      @NonNull TextView errorsText, @NonNull LinearLayout fieldRow, @NonNull TextView labelText) {
    this.rootView = rootView;
    this.disabled = disabled;
    this.dropDown = dropDown;
    this.dropDownLoading = dropDownLoading;
    this.errorsText = errorsText;
    this.fieldRow = fieldRow;
    this.labelText = labelText;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormbuilderFieldPickerDropdownBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormbuilderFieldPickerDropdownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false, so parent only informs layout params. Attaching, when
    // requested, happens through addView, and there parent must not be null.
    View root = inflater.inflate(R.layout.formbuilder_field_picker_dropdown, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormbuilderFieldPickerDropdownBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves id on the view just found missing. The labeled block lets every failure
    // share the single throw after it.
    missingId: {
      id = R.id.disabled;
      View disabled = rootView.findViewById(id);
      if (disabled == null) {
        break missingId;
      }

      id = R.id.drop_down;
      Spinner dropDown = rootView.findViewById(id);
      if (dropDown == null) {
        break missingId;
      }

      id = R.id.drop_down_loading;
      ProgressBar dropDownLoading = rootView.findViewById(id);
      if (dropDownLoading == null) {
        break missingId;
      }

      id = R.id.errors_text;
      TextView errorsText = rootView.findViewById(id);
      if (errorsText == null) {
        break missingId;
      }

      id = R.id.field_row;
      LinearLayout fieldRow = rootView.findViewById(id);
      if (fieldRow == null) {
        break missingId;
      }

      id = R.id.label_text;
      TextView labelText = rootView.findViewById(id);
      if (labelText == null) {
        break missingId;
      }

      // The FrameLayout cast of the root comes after the lookups, so a missing child is reported
      // before a wrong root type would be.
      return new FormbuilderFieldPickerDropdownBinding((FrameLayout) rootView, disabled, dropDown,
          dropDownLoading, errorsText, fieldRow, labelText);
    }
    // For example, if drop_down is absent, disabled has already been found, and the message ends
    // with the name of drop_down in package:id/drop_down form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
