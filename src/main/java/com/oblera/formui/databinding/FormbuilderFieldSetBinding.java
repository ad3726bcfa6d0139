/*
 * Gives typed access to a field-set layout whose LinearLayout root doubles as the field row, plus
 * its errors, label and value TextViews. inflate builds the tree and calls bind, which looks up
 * three child IDs in order and fails on the first one absent. fieldRow needs no lookup because it
 * is the root.
 */
package com.oblera.formui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oblera.formui.R;

public final class FormbuilderFieldSetBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView errorsText;

  @NonNull
  public final LinearLayout fieldRow;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final TextView valueText;

  private FormbuilderFieldSetBinding(@NonNull LinearLayout rootView,
      @NonNull TextView errorsText, @NonNull LinearLayout fieldRow, @NonNull TextView labelText,
      @NonNull TextView valueText) {
    this.rootView = rootView;
    this.errorsText = errorsText;
    this.fieldRow = fieldRow;
    this.labelText = labelText;
    this.valueText = valueText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormbuilderFieldSetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormbuilderFieldSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, if any, only provides layout params. The view is added to it by hand below only when
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.formbuilder_field_set, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormbuilderFieldSetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // errors_text is tried first, so if both it and label_text are absent the error names
      // errors_text.
      id = R.id.errors_text;
      TextView errorsText = rootView.findViewById(id);
      if (errorsText == null) {
        break missingId;
      }

      // fieldRow is the root itself, so id is not updated here and a miss can never be blamed on
      // it; the cast throws ClassCastException for a root that is not a LinearLayout.
      LinearLayout fieldRow = (LinearLayout) rootView;

      id = R.id.label_text;
      TextView labelText = rootView.findViewById(id);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.value_text;
      TextView valueText = rootView.findViewById(id);
      if (valueText == null) {
        break missingId;
      }

      return new FormbuilderFieldSetBinding((LinearLayout) rootView, errorsText, fieldRow, labelText,
          valueText);
    }
    // id holds whichever of errors_text, label_text or value_text failed, and getResourceName
    // formats it for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
