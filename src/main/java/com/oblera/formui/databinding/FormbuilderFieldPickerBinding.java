/*
 * Inflates the picker field layout directly into a caller-supplied parent, then finds five
 * required children inside it. Because the inflated views become children of parent, the binding's
 * root is the parent itself rather than a new view. bind checks the IDs in order and throws,
 * naming the first one that is absent.
 */
package com.oblera.formui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.oblera.formui.R;

public final class FormbuilderFieldPickerBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView errorsText;

  @NonNull
  public final LinearLayout fieldRow;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final TextView valueText;

  private FormbuilderFieldPickerBinding(@NonNull View rootView, @NonNull TextView errorsText,
      @NonNull LinearLayout fieldRow, @NonNull ImageView icon, @NonNull TextView labelText,
      @NonNull TextView valueText) {
    this.rootView = rootView;
    this.errorsText = errorsText;
    this.fieldRow = fieldRow;
    this.icon = icon;
    this.labelText = labelText;
    this.valueText = valueText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FormbuilderFieldPickerBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated content to parent. That is why there is no
    // separate addView step and the returned view is not kept.
    inflater.inflate(R.layout.formbuilder_field_picker, parent);
    // The lookups search the whole subtree of parent. If parent already holds other views with the
    // same IDs, one of those may be returned instead of the newly inflated ones.
    return bind(parent);
  }

  @NonNull
  public static FormbuilderFieldPickerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      TextView errorsText = rootView.findViewById(R.id.errors_text);
      if (errorsText == null) {
        id = R.id.errors_text;
        break missingId;
      }

      LinearLayout fieldRow = rootView.findViewById(R.id.field_row);
      if (fieldRow == null) {
        id = R.id.field_row;
        break missingId;
      }

      ImageView icon = rootView.findViewById(R.id.icon);
      if (icon == null) {
        id = R.id.icon;
        break missingId;
      }

      TextView labelText = rootView.findViewById(R.id.label_text);
      if (labelText == null) {
        id = R.id.label_text;
        break missingId;
      }

      TextView valueText = rootView.findViewById(R.id.value_text);
      if (valueText == null) {
        id = R.id.value_text;
        break missingId;
      }

      return new FormbuilderFieldPickerBinding((View) rootView, errorsText, fieldRow, icon,
          labelText, valueText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
