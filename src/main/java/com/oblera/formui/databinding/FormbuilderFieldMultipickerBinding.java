/*
 * Gives typed access to the multipicker field layout: a disabled overlay, an error text, the field
 * row, a label, a progress bar, an add button, a divider and a TagsView. Both inflate methods
 * create the layout and forward its root to bind, which can also be called on a root inflated
 * elsewhere. bind resolves all eight children by id in a fixed order and stops at the first one it
 * cannot find. It casts the root to FrameLayout for getRoot.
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
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;

import com.oblera.formui.R;
import com.oblera.formui.tagview.TagsView;

public final class FormbuilderFieldMultipickerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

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
  public final AppCompatButton multipickerAddElement;

  @NonNull
  public final LinearLayout multipickerDivider;

  @NonNull
  public final TagsView tagGroup;

  private FormbuilderFieldMultipickerBinding(@NonNull FrameLayout rootView, @NonNull View disabled,
      @NonNull TextView errorsText, @NonNull LinearLayout fieldRow, @NonNull TextView labelText,
      @NonNull ProgressBar loading, @NonNull AppCompatButton multipickerAddElement,
      @NonNull LinearLayout multipickerDivider, @NonNull TagsView tagGroup) {
    this.rootView = rootView;
    this.disabled = disabled;
    this.errorsText = errorsText;
    this.fieldRow = fieldRow;
    this.labelText = labelText;
    this.loading = loading;
    this.multipickerAddElement = multipickerAddElement;
    this.multipickerDivider = multipickerDivider;
    this.tagGroup = tagGroup;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormbuilderFieldMultipickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormbuilderFieldMultipickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, contributes layout params for the new root. Whether the root is actually
    // added to it depends on attachToParent alone.
    View root = inflater.inflate(R.layout.formbuilder_field_multipicker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormbuilderFieldMultipickerBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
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

      // loading is expected as a ProgressBar. A view of another type under this id fails at this
      // assignment with ClassCastException rather than with the missing-view message.
      id = R.id.loading;
      ProgressBar loading = rootView.findViewById(id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.multipicker_add_element;
      AppCompatButton multipickerAddElement = rootView.findViewById(id);
      if (multipickerAddElement == null) {
        break missingId;
      }

      id = R.id.multipicker_divider;
      LinearLayout multipickerDivider = rootView.findViewById(id);
      if (multipickerDivider == null) {
        break missingId;
      }

      id = R.id.tag_group;
      TagsView tagGroup = rootView.findViewById(id);
      if (tagGroup == null) {
        break missingId;
      }

      // The root is cast only here, after every child was found. A root that is not a FrameLayout
      // therefore throws ClassCastException only once all eight lookups have passed.
      return new FormbuilderFieldMultipickerBinding((FrameLayout) rootView, disabled, errorsText,
          fieldRow, labelText, loading, multipickerAddElement, multipickerDivider, tagGroup);
    }
    // Example: if disabled, errors_text and field_row exist but label_text does not, id is still
    // the label_text id and the message gives its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
