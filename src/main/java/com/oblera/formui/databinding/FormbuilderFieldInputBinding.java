/*
 * Binds an input field layout that is inflated straight into a caller-supplied parent rather than
 * into a root of its own. inflate adds the layout's views to the parent and then binds against
 * that parent, so getRoot returns the parent. bind finds the counter, error, field row, icon,
 * label and the editable value by id anywhere under the given root, and throws if one is absent.
 */
package com.oblera.formui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.oblera.formui.R;

public final class FormbuilderFieldInputBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView counter;

  @NonNull
  public final TextView error;

  @NonNull
  public final LinearLayout fieldRow;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView label;

  @NonNull
  public final EditText value;

  private FormbuilderFieldInputBinding(@NonNull View rootView, @NonNull TextView counter,
      @NonNull TextView error, @NonNull LinearLayout fieldRow, @NonNull ImageView icon,
      @NonNull TextView label, @NonNull EditText value) {
    this.rootView = rootView;
    this.counter = counter;
    this.error = error;
    this.fieldRow = fieldRow;
    this.icon = icon;
    this.label = label;
    this.value = value;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FormbuilderFieldInputBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parent is required because the inflated views are placed inside it and it becomes the
    // binding root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // This two-argument form attaches the inflated views to parent. Its return value is not
    // needed, since bind searches the parent itself.
    inflater.inflate(R.layout.formbuilder_field_input, parent);
    return bind(parent);
  }

  @NonNull
  public static FormbuilderFieldInputBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.counter;
      TextView counter = rootView.findViewById(id);
      if (counter == null) {
        break missingId;
      }

      id = R.id.error;
      TextView error = rootView.findViewById(id);
      if (error == null) {
        break missingId;
      }

      id = R.id.field_row;
      LinearLayout fieldRow = rootView.findViewById(id);
      if (fieldRow == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = rootView.findViewById(id);
      if (label == null) {
        break missingId;
      }

      id = R.id.value;
      EditText value = rootView.findViewById(id);
      if (value == null) {
        break missingId;
      }

      // rootView is kept as given with no cast, so any View that contains all six ids can serve as
      // the root.
      return new FormbuilderFieldInputBinding(rootView, counter, error, fieldRow, icon, label,
          value);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
