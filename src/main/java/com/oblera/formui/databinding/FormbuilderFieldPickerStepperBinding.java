/*
 * Inflates the stepper picker layout and stores its FrameLayout root and six child views in final
 * fields, so callers reach each view without repeated lookups. Both inflate overloads end in bind,
 * the only place lookups happen, and bind also works on a view inflated elsewhere. A binding is
 * either complete or not built at all: the first missing ID stops bind with an exception that
 * names it.
 */
package com.oblera.formui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.oblera.formui.R;

public final class FormbuilderFieldPickerStepperBinding implements ViewBinding {
  /**
   * Same object as the view passed to bind, narrowed to FrameLayout; getRoot returns it.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View disabled;

  @NonNull
  public final TextView errorsText;

  @NonNull
  public final LinearLayout fieldRow;

  @NonNull
  public final ImageView nextElement;

  @NonNull
  public final ImageView prevElement;

  @NonNull
  public final TextView valueText;

  private FormbuilderFieldPickerStepperBinding(@NonNull FrameLayout rootView, @NonNull View disabled,
      @NonNull TextView errorsText, @NonNull LinearLayout fieldRow, @NonNull ImageView nextElement,
      @NonNull ImageView prevElement, @NonNull TextView valueText) {
    this.rootView = rootView;
    this.disabled = disabled;
    this.errorsText = errorsText;
    this.fieldRow = fieldRow;
    this.nextElement = nextElement;
    this.prevElement = prevElement;
    this.valueText = valueText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormbuilderFieldPickerStepperBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormbuilderFieldPickerStepperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false so the parent only supplies layout params; attaching is done
    // explicitly below.
    View root = inflater.inflate(R.layout.formbuilder_field_picker_stepper, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormbuilderFieldPickerStepperBinding bind(@NonNull View rootView) {
    // Holds the ID of the latest lookup, so after a break it names the first view not found; e.g.
    // a missing errors_text leaves id equal to R.id.errors_text.
    int id;
    missingId: {
      View disabled = rootView.findViewById(id = R.id.disabled);
      if (disabled == null) {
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

      ImageView nextElement = rootView.findViewById(id = R.id.next_element);
      if (nextElement == null) {
        break missingId;
      }

      ImageView prevElement = rootView.findViewById(id = R.id.prev_element);
      if (prevElement == null) {
        break missingId;
      }

      TextView valueText = rootView.findViewById(id = R.id.value_text);
      if (valueText == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound view is not a FrameLayout.
      return new FormbuilderFieldPickerStepperBinding((FrameLayout) rootView, disabled, errorsText,
          fieldRow, nextElement, prevElement, valueText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
