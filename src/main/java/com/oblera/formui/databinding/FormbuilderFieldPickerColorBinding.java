/*
 * Binds the formbuilder_field_picker_color layout, a FrameLayout root holding seven required
 * children, to typed fields. inflate produces the root and hands it to bind. bind looks up each
 * child by id in a fixed order, then either builds the binding or reports the first id it could
 * not find. Callers reach the views through the public fields once the binding exists.
 */
package com.oblera.formui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.oblera.formui.R;

public final class FormbuilderFieldPickerColorBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView colorList;

  /**
   * Declared as a plain View, so any view type carrying the disabled id is accepted.
   */
  @NonNull
  public final View disabled;

  @NonNull
  public final TextView errorsText;

  @NonNull
  public final LinearLayout fieldRow;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final ImageView reload;

  private FormbuilderFieldPickerColorBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView colorList, @NonNull View disabled, @NonNull TextView errorsText,
      @NonNull LinearLayout fieldRow, @NonNull TextView labelText, @NonNull ProgressBar loading,
      @NonNull ImageView reload) {
    this.rootView = rootView;
    this.colorList = colorList;
    this.disabled = disabled;
    this.errorsText = errorsText;
    this.fieldRow = fieldRow;
    this.labelText = labelText;
    this.loading = loading;
    this.reload = reload;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormbuilderFieldPickerColorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormbuilderFieldPickerColorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach set to false lets parent supply layout params while the
    // attach itself happens below. Callers must pass a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.formbuilder_field_picker_color, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormbuilderFieldPickerColorBinding bind(@NonNull View rootView) {
    int id;
    // id is set before every lookup so that, after a break out of this block, it names the view
    // that was missing. findViewById searches the root and its descendants.
    missingId: {
      id = R.id.color_list;
      RecyclerView colorList = rootView.findViewById(id);
      if (colorList == null) {
        break missingId;
      }

      id = R.id.disabled;
      View disabled = rootView.findViewById(id);
      if (disabled == null) {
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

      id = R.id.loading;
      ProgressBar loading = rootView.findViewById(id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.reload;
      ImageView reload = rootView.findViewById(id);
      if (reload == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed. The root is cast last, so a root that is not
      // a FrameLayout throws ClassCastException even when every child exists.
      return new FormbuilderFieldPickerColorBinding((FrameLayout) rootView, colorList, disabled,
          errorsText, fieldRow, labelText, loading, reload);
    }
    // For example, with no errors_text view the first two lookups pass and the third breaks. The
    // message then ends with the resource name in package:id/errors_text form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
