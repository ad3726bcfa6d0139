/*
 * Binds a loading layout that is inflated directly into a given parent, which then serves as the
 * binding root. The only view resolved is the loading RelativeLayout, found by id beneath that
 * parent. If it is absent, bind throws with the resource name of the id.
 */
package com.oblera.formui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.oblera.formui.R;

public final class FormbuilderFieldLoadingBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final RelativeLayout loading;

  private FormbuilderFieldLoadingBinding(@NonNull View rootView,
      @NonNull RelativeLayout loading) {
    this.rootView = rootView;
    this.loading = loading;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FormbuilderFieldLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaches the inflated views to parent. The returned view is ignored because the lookup in
    // bind runs on parent.
    inflater.inflate(R.layout.formbuilder_field_loading, parent);
    return bind(parent);
  }

  @NonNull
  public static FormbuilderFieldLoadingBinding bind(@NonNull View rootView) {
    // The required view is looked up; if missing, this breaks out with its id.
    int id;
    missingId: {
      id = R.id.loading;
      RelativeLayout loading = rootView.findViewById(id);
      if (loading == null) {
        break missingId;
      }

      // The root is not cast, so any View containing the loading id works.
      return new FormbuilderFieldLoadingBinding(rootView, loading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
