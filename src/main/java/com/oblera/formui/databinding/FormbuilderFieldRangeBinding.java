/*
 * Inflates the range field layout and holds its FrameLayout root plus seven child views: start,
 * end and label texts, the range bar, the field row, the error text and the disabled view. Both
 * inflate overloads end in bind, which looks the children up by ID in a fixed order. The first
 * missing view stops bind with an exception naming that ID, so a returned binding always has every
 * field set.
 */
package com.oblera.formui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.oblera.formui.R;

public final class FormbuilderFieldRangeBinding implements ViewBinding {
  /**
   * Same object as the view passed to bind, narrowed to FrameLayout; getRoot returns it.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View disabled;

  @NonNull
  public final TextView endRange;

  @NonNull
  public final TextView errorsText;

  @NonNull
  public final LinearLayout fieldRow;

  @NonNull
  public final TextView labelRange;

  @NonNull
  public final LinearLayout rangeBar;

  @NonNull
  public final TextView startRange;

  private FormbuilderFieldRangeBinding(@NonNull FrameLayout rootView, @NonNull View disabled,
      @NonNull TextView endRange, @NonNull TextView errorsText, @NonNull LinearLayout fieldRow,
      @NonNull TextView labelRange, @NonNull LinearLayout rangeBar, @NonNull TextView startRange) {
    this.rootView = rootView;
    this.disabled = disabled;
    this.endRange = endRange;
    this.errorsText = errorsText;
    this.fieldRow = fieldRow;
    this.labelRange = labelRange;
    this.rangeBar = rangeBar;
    this.startRange = startRange;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormbuilderFieldRangeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormbuilderFieldRangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the parent only supplies layout params; any attaching happens in the next
    // step.
    View root = inflater.inflate(R.layout.formbuilder_field_range, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormbuilderFieldRangeBinding bind(@NonNull View rootView) {
    // Records each ID before its lookup; if startRange is the only missing view, every earlier
    // lookup passes and id ends as R.id.startRange.
    int id;
    missingId: {
      View disabled = rootView.findViewById(id = R.id.disabled);
      if (disabled == null) {
        break missingId;
      }

      // Looked up as R.id.endRange, unlike the underscore style of most IDs here; the layout's ID
      // must match exactly or bind throws.
      TextView endRange = rootView.findViewById(id = R.id.endRange);
      if (endRange == null) {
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

      TextView labelRange = rootView.findViewById(id = R.id.label_range);
      if (labelRange == null) {
        break missingId;
      }

      LinearLayout rangeBar = rootView.findViewById(id = R.id.range_bar);
      if (rangeBar == null) {
        break missingId;
      }

      TextView startRange = rootView.findViewById(id = R.id.startRange);
      if (startRange == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound view is not a FrameLayout.
      return new FormbuilderFieldRangeBinding((FrameLayout) rootView, disabled, endRange,
          errorsText, fieldRow, labelRange, rangeBar, startRange);
    }
    // getResourceName turns the recorded int ID into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
