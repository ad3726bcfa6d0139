/*
 * Wraps the loading layout, whose RelativeLayout root is the loading panel itself. The inflate
 * overloads build the layout and pass it to bind, which only casts the root, so it needs no ID
 * lookups and cannot report a missing view.
 */
package com.oblera.formui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.oblera.formui.R;

public final class FormbuilderFormLoadingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout loadingPanel;

  private FormbuilderFormLoadingBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout loadingPanel) {
    this.rootView = rootView;
    this.loadingPanel = loadingPanel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormbuilderFormLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormbuilderFormLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is given, it only lends layout params. Attaching with a null parent throws
    // from addView.
    View root = inflater.inflate(R.layout.formbuilder_form_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormbuilderFormLoadingBinding bind(@NonNull View rootView) {
    // Apart from a null root, the only failure is a ClassCastException when the root is not a
    // RelativeLayout.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    RelativeLayout loadingPanel = (RelativeLayout) rootView;

    return new FormbuilderFormLoadingBinding((RelativeLayout) rootView, loadingPanel);
  }
}
