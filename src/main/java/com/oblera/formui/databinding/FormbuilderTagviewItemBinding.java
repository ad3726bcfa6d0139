/*
 * Wraps the tag item layout: a LinearLayout root holding the tag text, a delete TextView and a
 * delete ImageView. The inflate overloads build the layout and pass it to bind, which looks up the
 * three children by ID in the order delete text, delete image, tag text, and throws naming the
 * first that is missing.
 */
package com.oblera.formui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.oblera.formui.R;

public final class FormbuilderTagviewItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tagItemDelete;

  @NonNull
  public final ImageView tagItemDeleteDrawable;

  @NonNull
  public final AppCompatTextView tagItemText;

  private FormbuilderTagviewItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tagItemDelete, @NonNull ImageView tagItemDeleteDrawable,
      @NonNull AppCompatTextView tagItemText) {
    this.rootView = rootView;
    this.tagItemDelete = tagItemDelete;
    this.tagItemDeleteDrawable = tagItemDeleteDrawable;
    this.tagItemText = tagItemText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormbuilderTagviewItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormbuilderTagviewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the parent, if any, only gives layout params. Attaching with a null
    // parent throws from addView.
    View root = inflater.inflate(R.layout.formbuilder_tagview_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormbuilderTagviewItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    missingId: {
      // id is set before each lookup, so after a break it still holds the ID that failed.
      id = R.id.tag_item_delete;
      TextView tagItemDelete = rootView.findViewById(id);
      if (tagItemDelete == null) {
        break missingId;
      }

      id = R.id.tag_item_delete_drawable;
      ImageView tagItemDeleteDrawable = rootView.findViewById(id);
      if (tagItemDeleteDrawable == null) {
        break missingId;
      }

      id = R.id.tag_item_text;
      // Declared as AppCompatTextView, so a view of another type under this ID fails with
      // ClassCastException at this assignment rather than giving null.
      AppCompatTextView tagItemText = rootView.findViewById(id);
      if (tagItemText == null) {
        break missingId;
      }

      return new FormbuilderTagviewItemBinding((LinearLayout) rootView, tagItemDelete,
          tagItemDeleteDrawable, tagItemText);
    }
    // Example: with both delete views present but tag_item_text missing, the message names
    // tag_item_text's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
