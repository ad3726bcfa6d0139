/*
 * Binds an ImageView with ID reload that is inflated straight into a caller-supplied parent, which
 * then becomes the binding's root. Because inflation attaches the layout's views into that parent
 * instead of returning a separate tree, the only inflate overload requires a parent, and bind
 * searches from it.
 */
package com.oblera.formui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.oblera.formui.R;

public final class FormbuilderFieldReloadBinding {
  /**
   * Typed as plain View because it is whatever container bind was given, which is the parent when
   * coming from inflate.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView reload;

  private FormbuilderFieldReloadBinding(@NonNull View rootView, @NonNull ImageView reload) {
    this.rootView = rootView;
    this.reload = reload;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FormbuilderFieldReloadBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent and returns parent, so the binding's root is
    // parent rather than a new view.
    inflater.inflate(R.layout.formbuilder_field_reload, parent);
    return bind(parent);
  }

  @NonNull
  public static FormbuilderFieldReloadBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.reload;
      ImageView reload = rootView.findViewById(id);
      if (reload == null) {
        break missingId;
      }

      // No cast beyond View is made, so any root type is accepted as long as it contains reload.
      return new FormbuilderFieldReloadBinding((View) rootView, reload);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
