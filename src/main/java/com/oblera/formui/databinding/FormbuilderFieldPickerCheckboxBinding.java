/*
 * Inflates the checkbox picker layout straight into a required parent, with parent itself as the
 * root. It binds two children found inside it, an AppCompatCheckBox and an error TextView. bind
 * throws, naming the first of the two IDs that is missing.
 */
package com.oblera.formui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;

import com.oblera.formui.R;

public final class FormbuilderFieldPickerCheckboxBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatCheckBox checkbox;

  @NonNull
  public final TextView error;

  private FormbuilderFieldPickerCheckboxBinding(@NonNull View rootView,
      @NonNull AppCompatCheckBox checkbox, @NonNull TextView error) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.error = error;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FormbuilderFieldPickerCheckboxBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // parent is required because the content is attached to it and then searched. A null parent is
    // rejected here with a NullPointerException naming parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.formbuilder_field_picker_checkbox, parent);
    return bind(parent);
  }

  @NonNull
  public static FormbuilderFieldPickerCheckboxBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      AppCompatCheckBox checkbox = rootView.findViewById(R.id.checkbox);
      if (checkbox == null) {
        id = R.id.checkbox;
        break missingId;
      }

      TextView error = rootView.findViewById(R.id.error);
      if (error == null) {
        id = R.id.error;
        break missingId;
      }

      // The root keeps whatever view class was passed in; only the two children are given specific
      // types.
      return new FormbuilderFieldPickerCheckboxBinding((View) rootView, checkbox, error);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
