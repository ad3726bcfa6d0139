/*
 * Wraps one inflated range-selectable field layout and gives typed, non-null handles to its
 * FrameLayout root and eleven named child views. Both inflate overloads build the view tree and
 * then pass it to bind, which is the only place the lookups happen, so a binding gets the same
 * checks whichever way it was made. bind resolves each ID in a fixed order and stops at the first
 * one it cannot find, so a constructed instance never holds a null field.
 */
package com.oblera.formui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oblera.formui.R;

public final class FormbuilderFieldRangeSelectableBinding {
  /**
   * The root as passed to bind, narrowed to FrameLayout; getRoot hands it back so the caller can
   * attach it to a hierarchy.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RelativeLayout boxSelectableFrom;

  @NonNull
  public final RelativeLayout boxSelectableTo;

  @NonNull
  public final View disabled;

  @NonNull
  public final ProgressBar dropDownLoading;

  @NonNull
  public final TextView errorsText;

  @NonNull
  public final LinearLayout fieldRow;

  @NonNull
  public final TextView labelDropdownTo;

  @NonNull
  public final TextView labelSelectableFrom;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final TextView valueSelectableFrom;

  @NonNull
  public final TextView valueSelectableTo;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private FormbuilderFieldRangeSelectableBinding(@NonNull FrameLayout rootView,
      @NonNull RelativeLayout boxSelectableFrom, @NonNull RelativeLayout boxSelectableTo,
      @NonNull View disabled, @NonNull ProgressBar dropDownLoading, @NonNull TextView errorsText,
      @NonNull LinearLayout fieldRow, @NonNull TextView labelDropdownTo,
      @NonNull TextView labelSelectableFrom, @NonNull TextView labelText,
      @NonNull TextView valueSelectableFrom, @NonNull TextView valueSelectableTo) {
    this.rootView = rootView;
    this.boxSelectableFrom = boxSelectableFrom;
    this.boxSelectableTo = boxSelectableTo;
    this.disabled = disabled;
    this.dropDownLoading = dropDownLoading;
    this.errorsText = errorsText;
    this.fieldRow = fieldRow;
    this.labelDropdownTo = labelDropdownTo;
    this.labelSelectableFrom = labelSelectableFrom;
    this.labelText = labelText;
    this.valueSelectableFrom = valueSelectableFrom;
    this.valueSelectableTo = valueSelectableTo;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormbuilderFieldRangeSelectableBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to build layout params from, so the root's layout_
    // attributes are dropped and the view comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormbuilderFieldRangeSelectableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching. This way parent only supplies layout
    // params, and the returned View is the layout root rather than parent, which bind needs; the
    // attaching is done by hand below.
    View root = inflater.inflate(R.layout.formbuilder_field_range_selectable, parent, false);
    // attachToParent true needs a non-null parent, or addView is called on null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormbuilderFieldRangeSelectableBinding bind(@NonNull View rootView) {
    // Holds the ID being checked. Each step sets it before its lookup, so after a break it names
    // the view that was not found.
    int id;
    // Every successful lookup falls through to the return inside this block, and any miss breaks
    // out to the error path after it.
    missingId: {
      // Lookups run in this order, so when several views are missing only the first is reported;
      // for example, box_selectable_from is named if it is absent.
      id = R.id.box_selectable_from;
      RelativeLayout boxSelectableFrom = rootView.findViewById(id);
      if (boxSelectableFrom == null) {
        break missingId;
      }

      id = R.id.box_selectable_to;
      RelativeLayout boxSelectableTo = rootView.findViewById(id);
      if (boxSelectableTo == null) {
        break missingId;
      }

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

      id = R.id.label_dropdown_to;
      TextView labelDropdownTo = rootView.findViewById(id);
      if (labelDropdownTo == null) {
        break missingId;
      }

      id = R.id.label_selectable_from;
      TextView labelSelectableFrom = rootView.findViewById(id);
      if (labelSelectableFrom == null) {
        break missingId;
      }

      id = R.id.label_text;
      TextView labelText = rootView.findViewById(id);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.value_selectable_from;
      TextView valueSelectableFrom = rootView.findViewById(id);
      if (valueSelectableFrom == null) {
        break missingId;
      }

      id = R.id.value_selectable_to;
      TextView valueSelectableTo = rootView.findViewById(id);
      if (valueSelectableTo == null) {
        break missingId;
      }

      // The cast throws ClassCastException if bind was given a root that is not a FrameLayout,
      // even when all IDs resolved.
      return new FormbuilderFieldRangeSelectableBinding((FrameLayout) rootView, boxSelectableFrom,
          boxSelectableTo, disabled, dropDownLoading, errorsText, fieldRow, labelDropdownTo,
          labelSelectableFrom, labelText, valueSelectableFrom, valueSelectableTo);
    }
    // getResourceName turns the int ID into its package-qualified id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
