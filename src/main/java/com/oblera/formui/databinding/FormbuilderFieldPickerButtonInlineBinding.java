/*
 * Finds seven required children of the inline picker-button layout by ID and holds them beside its
 * FrameLayout root; the tag_group child must be a SingleTagSelectorOneLineView. The inflate
 * overloads inflate detached against the optional parent, add the root to it only on request, and
 * then call bind. bind validates each ID in turn, and the binding is built only when every child
 * was found, so every public field is non-null afterwards.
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
import com.oblera.formui.tagview.SingleTagSelectorOneLineView;

public final class FormbuilderFieldPickerButtonInlineBinding implements ViewBinding {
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
   * The lookup result is cast to SingleTagSelectorOneLineView. A different view class under
   * tag_group throws ClassCastException instead of the missing-ID NullPointerException.
   */
  @NonNull
  public final SingleTagSelectorOneLineView tagGroup;

  private FormbuilderFieldPickerButtonInlineBinding(@NonNull FrameLayout rootView,
      @NonNull View disabled, @NonNull ProgressBar dropDownLoading, @NonNull TextView errorsText,
      @NonNull LinearLayout fieldRow, @NonNull TextView labelText, @NonNull ImageView reload,
      @NonNull SingleTagSelectorOneLineView tagGroup) {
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
  public static FormbuilderFieldPickerButtonInlineBinding inflate(@NonNull LayoutInflater inflater) {
    // The no-parent overload leaves the root detached, with no layout parameters derived from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormbuilderFieldPickerButtonInlineBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.formbuilder_field_picker_button_inline, parent, false);
    // attachToParent true with a null parent makes this addView call throw NullPointerException,
    // so the two arguments must be passed together.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormbuilderFieldPickerButtonInlineBinding bind(@NonNull View rootView) {
    int id;
    // Example: if drop_down_loading is missing, the first check passes and the second stores
    // R.id.drop_down_loading and breaks. The code below then reports that name, and the later five
    // lookups never run.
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

      SingleTagSelectorOneLineView tagGroup = rootView.findViewById(R.id.tag_group);
      if (tagGroup == null) {
        id = R.id.tag_group;
        break missingId;
      }

      return new FormbuilderFieldPickerButtonInlineBinding((FrameLayout) rootView, disabled,
          dropDownLoading, errorsText, fieldRow, labelText, reload, tagGroup);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
