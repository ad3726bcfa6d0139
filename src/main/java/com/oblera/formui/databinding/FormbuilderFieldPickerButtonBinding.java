/*
 * Finds seven required children of the picker-button field layout by ID and keeps them in public
 * fields beside its FrameLayout root. Among them are a ProgressBar, a reload ImageView and a
 * SingleTagSelectorView under tag_group. Both inflate overloads create the layout detached,
 * optionally add it to the parent, and hand it to bind. bind checks the IDs in a fixed order and
 * throws a NullPointerException naming the first one it cannot find.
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
import androidx.viewbinding.ViewBinding;

import com.oblera.formui.R;
import com.oblera.formui.tagview.SingleTagSelectorView;

public final class FormbuilderFieldPickerButtonBinding implements ViewBinding {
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
  public final ImageView reload;

  /**
   * findViewById's generic result is cast to SingleTagSelectorView on assignment. A view of
   * another class under tag_group therefore throws ClassCastException rather than a missing-ID
   * error.
   */
  @NonNull
  public final SingleTagSelectorView tagGroup;

  private FormbuilderFieldPickerButtonBinding(@NonNull FrameLayout rootView,
      @NonNull View disabled, @NonNull ProgressBar dropDownLoading, @NonNull TextView errorsText,
      @NonNull LinearLayout fieldRow, @NonNull TextView labelText, @NonNull ImageView reload,
      @NonNull SingleTagSelectorView tagGroup) {
    this.rootView = rootView;
    this.disabled = disabled;
    this.dropDownLoading = dropDownLoading;
    this.errorsText = errorsText;
    this.fieldRow = fieldRow;
    this.labelText = labelText;
    this.reload = reload;
    this.tagGroup = tagGroup;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormbuilderFieldPickerButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormbuilderFieldPickerButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.formbuilder_field_picker_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormbuilderFieldPickerButtonBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order matters for reporting. If both reload and tag_group are absent, the block exits
    // at reload and the message names reload alone.
    missingId: {
      View disabled = rootView.findViewById(R.id.disabled);
      if (disabled == null) {
        id = R.id.disabled;
        break missingId;
      }

      ProgressBar dropDownLoading = rootView.findViewById(R.id.drop_down_loading);
      if (dropDownLoading == null) {
        id = R.id.drop_down_loading;
        break missingId;
      }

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

      TextView labelText = rootView.findViewById(R.id.label_text);
      if (labelText == null) {
        id = R.id.label_text;
        break missingId;
      }

      ImageView reload = rootView.findViewById(R.id.reload);
      if (reload == null) {
        id = R.id.reload;
        break missingId;
      }

      SingleTagSelectorView tagGroup = rootView.findViewById(R.id.tag_group);
      if (tagGroup == null) {
        id = R.id.tag_group;
        break missingId;
      }

      // The root must be a FrameLayout for this cast to succeed.
      return new FormbuilderFieldPickerButtonBinding((FrameLayout) rootView, disabled,
          dropDownLoading, errorsText, fieldRow, labelText, reload, tagGroup);
    }
    // The ID is turned into a resource name only on failure, so a successful bind never touches
    // Resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
