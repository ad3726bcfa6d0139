/*
 * Holds typed references to the views of the filtered-list activity layout. inflate creates the
 * layout detached, adds it to the parent if asked, and passes it to bind. bind looks up each
 * required child by id and throws, naming the resource of the first one that is missing.
 */
package com.oblera.formui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.oblera.formui.R;

public final class FormbuilderActivityFilteredListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Not a child lookup: bind sets this to the root view itself, so it is the same object that
   * getRoot() returns.
   */
  @NonNull
  public final ConstraintLayout filterBox;

  @NonNull
  public final EditText filterText;

  @NonNull
  public final RecyclerView filteredList;

  @NonNull
  public final Toolbar toolbar;

  private FormbuilderActivityFilteredListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout filterBox, @NonNull EditText filterText,
      @NonNull RecyclerView filteredList, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.filterBox = filterBox;
    this.filterText = filterText;
    this.filteredList = filteredList;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormbuilderActivityFilteredListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormbuilderActivityFilteredListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false so the layout root is returned rather than the parent. It
    // is added by hand afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.formbuilder_activity_filtered_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormbuilderActivityFilteredListBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so breaking out of the labelled block leaves id
    // naming the view that was not found. The lookup order decides which id is reported when
    // several views are missing.
    missingId: {
      ConstraintLayout filterBox = (ConstraintLayout) rootView;

      id = R.id.filter_text;
      EditText filterText = rootView.findViewById(id);
      if (filterText == null) {
        break missingId;
      }

      id = R.id.filtered_list;
      RecyclerView filteredList = rootView.findViewById(id);
      if (filteredList == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      return new FormbuilderActivityFilteredListBinding((ConstraintLayout) rootView, filterBox,
          filterText, filteredList, toolbar);
    }
    // Turns the failing integer id into its resource name so the message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
