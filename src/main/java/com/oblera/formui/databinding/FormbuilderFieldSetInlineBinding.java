/*
 * Binds an inline field-set layout with a ConstraintLayout root that also serves as fieldRow, and
 * holds its errors text, help button, hint text and label. bind checks errors_text, help_button,
 * hint_text and label_text in that order and throws on the first missing one, giving its resource
 * name. The two inflate overloads differ only in whether a parent supplies layout params and
 * receives the view.
 */
package com.oblera.formui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.oblera.formui.R;

public final class FormbuilderFieldSetInlineBinding {
  /**
   * The same object as fieldRow; both fields point at the root that bind received.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView errorsText;

  @NonNull
  public final ConstraintLayout fieldRow;

  @NonNull
  public final ImageButton helpButton;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final TextView labelText;

  private FormbuilderFieldSetInlineBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView errorsText, @NonNull ConstraintLayout fieldRow,
      @NonNull ImageButton helpButton, @NonNull TextView hintText, @NonNull TextView labelText) {
    this.rootView = rootView;
    this.errorsText = errorsText;
    this.fieldRow = fieldRow;
    this.helpButton = helpButton;
    this.hintText = hintText;
    this.labelText = labelText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormbuilderFieldSetInlineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormbuilderFieldSetInlineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated detached, so the return value is the layout's own root, which bind needs.
    // addView follows when attachToParent is true and fails if parent is null.
    View root = inflater.inflate(R.layout.formbuilder_field_set_inline, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormbuilderFieldSetInlineBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.errors_text;
      TextView errorsText = rootView.findViewById(id);
      if (errorsText == null) {
        break missingId;
      }

      // No lookup is made because the root is the row, so id still holds errors_text's ID here; no
      // failure can occur at this step.
      ConstraintLayout fieldRow = (ConstraintLayout) rootView;

      id = R.id.help_button;
      ImageButton helpButton = rootView.findViewById(id);
      if (helpButton == null) {
        break missingId;
      }

      id = R.id.hint_text;
      TextView hintText = rootView.findViewById(id);
      if (hintText == null) {
        break missingId;
      }

      id = R.id.label_text;
      TextView labelText = rootView.findViewById(id);
      if (labelText == null) {
        break missingId;
      }

      // rootView and fieldRow are cast from the same reference, so getRoot() == fieldRow for every
      // instance.
      return new FormbuilderFieldSetInlineBinding((ConstraintLayout) rootView, errorsText, fieldRow,
          helpButton, hintText, labelText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
