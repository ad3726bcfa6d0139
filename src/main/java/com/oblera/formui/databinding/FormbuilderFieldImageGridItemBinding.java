/*
 * Gives typed access to the ten views of one image grid item, whose root is a SquaredFrameLayout.
 * The inflate methods create the item layout and hand its root to bind, which also accepts a root
 * inflated elsewhere. bind looks up nine children by id in a fixed order (card, linear layout,
 * image, loading stub, position, refresh, reload, remove, removeRefresh) and uses the root itself
 * as thumbnailFrame. The first id that cannot be found stops the lookups and makes bind throw, so
 * a returned binding has every field set.
 */
package com.oblera.formui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.oblera.formui.R;
import com.oblera.ui.gallerypicker.ui.SquaredFrameLayout;

public final class FormbuilderFieldImageGridItemBinding implements ViewBinding {
  @NonNull
  private final SquaredFrameLayout rootView;

  @NonNull
  public final CardView card;

  @NonNull
  public final LinearLayout formbuilderLinearlayout;

  @NonNull
  public final ImageView image;

  /**
   * bind does not inflate this stub, so the reference is the placeholder itself, not the view it
   * will be replaced by.
   */
  @NonNull
  public final ViewStub loading;

  @NonNull
  public final TextView position;

  @NonNull
  public final ImageButton refresh;

  @NonNull
  public final ConstraintLayout reload;

  @NonNull
  public final TextView remove;

  @NonNull
  public final ImageButton removeRefresh;

  /**
   * Same object as the private root; bind sets it from the root rather than finding it by id.
   */
  @NonNull
  public final SquaredFrameLayout thumbnailFrame;

  private FormbuilderFieldImageGridItemBinding(@NonNull SquaredFrameLayout rootView,
      @NonNull CardView card, @NonNull LinearLayout formbuilderLinearlayout,
      @NonNull ImageView image, @NonNull ViewStub loading, @NonNull TextView position,
      @NonNull ImageButton refresh, @NonNull ConstraintLayout reload, @NonNull TextView remove,
      @NonNull ImageButton removeRefresh, @NonNull SquaredFrameLayout thumbnailFrame) {
    this.rootView = rootView;
    this.card = card;
    this.formbuilderLinearlayout = formbuilderLinearlayout;
    this.image = image;
    this.loading = loading;
    this.position = position;
    this.refresh = refresh;
    this.reload = reload;
    this.remove = remove;
    this.removeRefresh = removeRefresh;
    this.thumbnailFrame = thumbnailFrame;
  }

  @Override
  @NonNull
  public SquaredFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormbuilderFieldImageGridItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormbuilderFieldImageGridItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is given, it only supplies layout params here. The view joins the parent
    // through the addView below, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.formbuilder_field_image_grid_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormbuilderFieldImageGridItemBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.card;
      CardView card = rootView.findViewById(id);
      if (card == null) {
        break missingId;
      }

      id = R.id.formbuilder_linearlayout;
      LinearLayout formbuilderLinearlayout = rootView.findViewById(id);
      if (formbuilderLinearlayout == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.loading;
      ViewStub loading = rootView.findViewById(id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.position;
      TextView position = rootView.findViewById(id);
      if (position == null) {
        break missingId;
      }

      id = R.id.refresh;
      ImageButton refresh = rootView.findViewById(id);
      if (refresh == null) {
        break missingId;
      }

      id = R.id.reload;
      ConstraintLayout reload = rootView.findViewById(id);
      if (reload == null) {
        break missingId;
      }

      id = R.id.remove;
      TextView remove = rootView.findViewById(id);
      if (remove == null) {
        break missingId;
      }

      id = R.id.removeRefresh;
      ImageButton removeRefresh = rootView.findViewById(id);
      if (removeRefresh == null) {
        break missingId;
      }

      // The root doubles as thumbnailFrame, so a root that is not a SquaredFrameLayout makes this
      // cast throw ClassCastException.
      SquaredFrameLayout thumbnailFrame = (SquaredFrameLayout) rootView;

      return new FormbuilderFieldImageGridItemBinding((SquaredFrameLayout) rootView, card,
          formbuilderLinearlayout, image, loading, position, refresh, reload, remove,
          removeRefresh, thumbnailFrame);
    }
    // id holds whichever lookup failed first. With card through position present but refresh
    // absent, the exception names the refresh id and no later view is checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
