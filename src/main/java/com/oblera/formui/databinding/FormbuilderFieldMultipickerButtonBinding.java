/*
 * Gives typed access to the button-style multipicker field layout, whose children are a disabled
 * overlay, a drop-down progress bar, an error text, the field row, a label and a
 * MultipleTagSelectorView. The inflate methods create the layout and pass its root to bind. bind
 * finds the six children by id in that order, stops at the first missing one, and casts the root
 * to FrameLayout when it builds the binding.
 */
package com.oblera.formui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.oblera.formui.R;
import com.oblera.formui.tagview.MultipleTagSelectorView;

public final class FormbuilderFieldMultipickerButtonBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View disabled;

  @NonNull
  public final ProgressBar dropDownLoading;

  @NonNull
  public final TextView errorsText;

  @NonNull
  public final LinearLayout fieldRow;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final MultipleTagSelectorView tagGroup;

  private FormbuilderFieldMultipickerButtonBinding(@NonNull FrameLayout rootView,
      @NonNull View disabled, @NonNull ProgressBar dropDownLoading, @NonNull TextView errorsText,
      @NonNull LinearLayout fieldRow, @NonNull TextView labelText,
      @NonNull MultipleTagSelectorView tagGroup) {
    this.rootView = rootView;
    this.disabled = disabled;
    this.dropDownLoading = dropDownLoading;
    this.errorsText = errorsText;
    this.fieldRow = fieldRow;
    this.labelText = labelText;
    this.tagGroup = tagGroup;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormbuilderFieldMultipickerButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormbuilderFieldMultipickerButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params suited to that
    // parent. The explicit addView below then attaches it only on request.
    View root = inflater.inflate(R.layout.formbuilder_field_multipicker_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormbuilderFieldMultipickerButtonBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.disabled;
      View disabled = rootView.findViewById(id);
      if (disabled == null) {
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

      id = R.id.tag_group;
      // The generic lookup casts to MultipleTagSelectorView at this assignment, so a view of
      // another class under tag_group throws ClassCastException here.
      MultipleTagSelectorView tagGroup = rootView.findViewById(id);
      if (tagGroup == null) {
        break missingId;
      }

      // A root that is not a FrameLayout makes this cast throw, even though every child was found.
      return new FormbuilderFieldMultipickerButtonBinding((FrameLayout) rootView, disabled,
          dropDownLoading, errorsText, fieldRow, labelText, tagGroup);
    }
    // id names the lookup that broke out. When only tag_group is absent, all five earlier views
    // were found and the message carries the tag_group resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
