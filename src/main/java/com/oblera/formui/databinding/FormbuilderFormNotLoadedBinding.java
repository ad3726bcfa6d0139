/*
 * Wraps the not-loaded layout: a RelativeLayout root that serves as the error panel and holds an
 * error image. The inflate overloads build the layout and pass it to bind, which finds the image
 * by ID and throws, naming the ID, if it is missing.
 */
package com.oblera.formui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.oblera.formui.R;

public final class FormbuilderFormNotLoadedBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView errorFormImg;

  @NonNull
  public final RelativeLayout errorPanel;

  private FormbuilderFormNotLoadedBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView errorFormImg, @NonNull RelativeLayout errorPanel) {
    this.rootView = rootView;
    this.errorFormImg = errorFormImg;
    this.errorPanel = errorPanel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormbuilderFormNotLoadedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormbuilderFormNotLoadedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Built unattached so the parent only supplies layout params. A true attachToParent with a
    // null parent throws from addView.
    View root = inflater.inflate(R.layout.formbuilder_form_not_loaded, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormbuilderFormNotLoadedBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    missingId: {
      // id is assigned before the lookup so the code after the block can name the missing view.
      id = R.id.error_form_img;
      ImageView errorFormImg = rootView.findViewById(id);
      if (errorFormImg == null) {
        break missingId;
      }

      // Taken from the root rather than looked up, so errorPanel and the root are the same
      // RelativeLayout.
      RelativeLayout errorPanel = (RelativeLayout) rootView;

      return new FormbuilderFormNotLoadedBinding((RelativeLayout) rootView, errorFormImg, errorPanel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
