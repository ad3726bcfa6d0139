/*
 * Wraps the form-buttons layout: a LinearLayout root with an action button and a previous button.
 * The inflate overloads build the layout and pass it to bind, which finds both buttons by ID in a
 * fixed order and throws on the first one missing. The root is exposed twice, through getRoot and
 * as formLayoutButtons.
 */
package com.oblera.formui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;

import com.oblera.formui.R;

public final class FormbuilderFormButtonsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton actionButton;

  @NonNull
  public final LinearLayout formLayoutButtons;

  @NonNull
  public final AppCompatButton previousButton;

  private FormbuilderFormButtonsBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton actionButton, @NonNull LinearLayout formLayoutButtons,
      @NonNull AppCompatButton previousButton) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.formLayoutButtons = formLayoutButtons;
    this.previousButton = previousButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormbuilderFormButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormbuilderFormButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only sets layout params here. A true attachToParent with a null parent
    // fails in addView.
    View root = inflater.inflate(R.layout.formbuilder_form_buttons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormbuilderFormButtonsBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.actionButton;
      AppCompatButton actionButton = rootView.findViewById(id);
      if (actionButton == null) {
        break missingId;
      }

      // This is the root itself rather than a lookup, so it cannot be missing. A root that is not
      // a LinearLayout throws ClassCastException.
      LinearLayout formLayoutButtons = (LinearLayout) rootView;

      // Example: if actionButton is found but previousButton is not, id now holds
      // R.id.previousButton and the exception names that entry.
      id = R.id.previousButton;
      AppCompatButton previousButton = rootView.findViewById(id);
      if (previousButton == null) {
        break missingId;
      }

      return new FormbuilderFormButtonsBinding((LinearLayout) rootView, actionButton,
          formLayoutButtons, previousButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
