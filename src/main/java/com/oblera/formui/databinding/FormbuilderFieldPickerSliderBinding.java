/*
 * Binds the formbuilder_field_picker_slider layout: a FrameLayout root with seven required
 * children, among them a SeekBar and three TextViews. inflate hands the root to bind. bind
 * resolves the children by id one after another and either returns the full binding or throws,
 * naming the first id it failed to find. Every public field is final and set once in the private
 * constructor, so a binding never points at other views later.
 */
package com.oblera.formui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oblera.formui.R;

public final class FormbuilderFieldPickerSliderBinding {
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

  /**
   * The SeekBar is bound under the id seek_bar_value, while valueSlider below is a TextView, not
   * the slider.
   */
  @NonNull
  public final SeekBar seekBarValue;

  @NonNull
  public final TextView valueSlider;

  private FormbuilderFieldPickerSliderBinding(@NonNull FrameLayout rootView, @NonNull View disabled,
      @NonNull ProgressBar dropDownLoading, @NonNull TextView errorsText,
      @NonNull LinearLayout fieldRow, @NonNull TextView labelText, @NonNull SeekBar seekBarValue,
      @NonNull TextView valueSlider) {
    this.rootView = rootView;
    this.disabled = disabled;
    this.dropDownLoading = dropDownLoading;
    this.errorsText = errorsText;
    this.fieldRow = fieldRow;
    this.labelText = labelText;
    this.seekBarValue = seekBarValue;
    this.valueSlider = valueSlider;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormbuilderFieldPickerSliderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormbuilderFieldPickerSliderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is forced to false, so parent only shapes layout params. Attaching, if asked for,
    // happens through addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.formbuilder_field_picker_slider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormbuilderFieldPickerSliderBinding bind(@NonNull View rootView) {
    int id;
    // id always reflects the latest lookup, so after any break it identifies the view that came
    // back null.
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

      id = R.id.seek_bar_value;
      SeekBar seekBarValue = rootView.findViewById(id);
      if (seekBarValue == null) {
        break missingId;
      }

      id = R.id.value_slider;
      TextView valueSlider = rootView.findViewById(id);
      if (valueSlider == null) {
        break missingId;
      }

      // The root cast comes last, after all seven children were found. A root that is not a
      // FrameLayout throws ClassCastException here.
      return new FormbuilderFieldPickerSliderBinding((FrameLayout) rootView, disabled,
          dropDownLoading, errorsText, fieldRow, labelText, seekBarValue, valueSlider);
    }
    // For example, if only value_slider is missing, six lookups succeed and the exception text
    // ends with the name of value_slider in package:id/value_slider form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
