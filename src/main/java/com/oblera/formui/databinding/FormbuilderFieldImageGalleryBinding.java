/*
 * Holds typed references to the image gallery field layout. Its views are the add button and its
 * container, a disabled overlay, error and message texts, a no-more-images notice and the image
 * list. inflate creates the layout detached, attaches it to the given parent if asked, and hands
 * the root to bind. bind resolves seven children by id and throws, naming the first one it cannot
 * find.
 */
package com.oblera.formui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.oblera.formui.R;

public final class FormbuilderFieldImageGalleryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView addImageButton;

  @NonNull
  public final LinearLayout addImageContainer;

  /**
   * bind requires a view with the same disabled id that FormbuilderFieldDisabledBinding uses,
   * found anywhere under this root.
   */
  @NonNull
  public final View disabled;

  @NonNull
  public final TextView errorsText;

  @NonNull
  public final FrameLayout fieldRow;

  @NonNull
  public final RecyclerView imagesList;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final TextView noMoreImages;

  private FormbuilderFieldImageGalleryBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView addImageButton, @NonNull LinearLayout addImageContainer,
      @NonNull View disabled, @NonNull TextView errorsText, @NonNull FrameLayout fieldRow,
      @NonNull RecyclerView imagesList, @NonNull TextView messageText,
      @NonNull TextView noMoreImages) {
    this.rootView = rootView;
    this.addImageButton = addImageButton;
    this.addImageContainer = addImageContainer;
    this.disabled = disabled;
    this.errorsText = errorsText;
    this.fieldRow = fieldRow;
    this.imagesList = imagesList;
    this.messageText = messageText;
    this.noMoreImages = noMoreImages;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormbuilderFieldImageGalleryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormbuilderFieldImageGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation returns the FrameLayout root that bind casts. Attaching is a separate
    // addView, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.formbuilder_field_image_gallery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormbuilderFieldImageGalleryBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, and id is set before each one so a break reports the missing
    // view. Only the first missing view is reported, even when several are absent.
    missingId: {
      id = R.id.add_image_button;
      ImageView addImageButton = rootView.findViewById(id);
      if (addImageButton == null) {
        break missingId;
      }

      id = R.id.add_image_container;
      LinearLayout addImageContainer = rootView.findViewById(id);
      if (addImageContainer == null) {
        break missingId;
      }

      id = R.id.disabled;
      View disabled = rootView.findViewById(id);
      if (disabled == null) {
        break missingId;
      }

      id = R.id.errors_text;
      TextView errorsText = rootView.findViewById(id);
      if (errorsText == null) {
        break missingId;
      }

      // The root doubles as fieldRow and must be a FrameLayout; this cast is not covered by the
      // missing-id path.
      FrameLayout fieldRow = (FrameLayout) rootView;

      id = R.id.images_list;
      RecyclerView imagesList = rootView.findViewById(id);
      if (imagesList == null) {
        break missingId;
      }

      id = R.id.message_text;
      TextView messageText = rootView.findViewById(id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.no_more_images;
      TextView noMoreImages = rootView.findViewById(id);
      if (noMoreImages == null) {
        break missingId;
      }

      return new FormbuilderFieldImageGalleryBinding((FrameLayout) rootView, addImageButton,
          addImageContainer, disabled, errorsText, fieldRow, imagesList, messageText,
          noMoreImages);
    }
    // Turns the failing id into its resource name, so the message names the view whose lookup
    // failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
