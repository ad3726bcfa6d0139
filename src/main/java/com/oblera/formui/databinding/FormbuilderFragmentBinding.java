/*
 * Wraps the form fragment layout: a FrameLayout root holding a RecyclerView, a CoordinatorLayout
 * form panel and three ViewStubs for the error panel, the buttons and the loading panel. The
 * inflate overloads build the layout and pass it to bind, which looks up all five views by ID in a
 * fixed order and throws on the first missing one. The stubs are held as ViewStub, so bind expects
 * them not yet inflated, since an inflated ViewStub takes itself out of the hierarchy.
 */
package com.oblera.formui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.oblera.formui.R;

public final class FormbuilderFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView RecView;

  @NonNull
  public final ViewStub errorPanel;

  @NonNull
  public final ViewStub formLayoutButtons;

  @NonNull
  public final CoordinatorLayout formPanel;

  @NonNull
  public final ViewStub loadingPanel;

  private FormbuilderFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView RecView, @NonNull ViewStub errorPanel,
      @NonNull ViewStub formLayoutButtons, @NonNull CoordinatorLayout formPanel,
      @NonNull ViewStub loadingPanel) {
    this.rootView = rootView;
    this.RecView = RecView;
    this.errorPanel = errorPanel;
    this.formLayoutButtons = formLayoutButtons;
    this.formPanel = formPanel;
    this.loadingPanel = loadingPanel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormbuilderFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormbuilderFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is given, it only sets layout params. A true attachToParent with a null parent
    // throws from addView.
    View root = inflater.inflate(R.layout.formbuilder_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormbuilderFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    missingId: {
      // id tracks the current lookup, so after a break it names the view not found. For example,
      // with RecView present but errorPanel absent, the message names errorPanel and no later view
      // is checked.
      id = R.id.RecView;
      RecyclerView RecView = rootView.findViewById(id);
      if (RecView == null) {
        break missingId;
      }

      id = R.id.errorPanel;
      ViewStub errorPanel = rootView.findViewById(id);
      if (errorPanel == null) {
        break missingId;
      }

      id = R.id.formLayoutButtons;
      ViewStub formLayoutButtons = rootView.findViewById(id);
      if (formLayoutButtons == null) {
        break missingId;
      }

      id = R.id.formPanel;
      CoordinatorLayout formPanel = rootView.findViewById(id);
      if (formPanel == null) {
        break missingId;
      }

      id = R.id.loadingPanel;
      ViewStub loadingPanel = rootView.findViewById(id);
      if (loadingPanel == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or the cast throws ClassCastException.
      return new FormbuilderFragmentBinding((FrameLayout) rootView, RecView, errorPanel,
          formLayoutButtons, formPanel, loadingPanel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
