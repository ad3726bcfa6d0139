/*
 * Holds typed references to the views of the image card layout: a card with an image, two labels,
 * two remove icons, an error button and a progress stub. inflate always inflates the layout
 * detached, adds it to the given parent if asked, then calls bind. bind resolves eight children by
 * id in a fixed order and throws, naming the first one absent.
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
import androidx.viewbinding.ViewBinding;

import com.oblera.formui.R;

public final class FormbuilderCardImagesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView card;

  @NonNull
  public final ImageButton imageErrorUploaded;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView labelImage;

  @NonNull
  public final TextView labelText;

  /**
   * Kept as the ViewStub itself; whatever the stub later inflates into is not referenced by this
   * binding.
   */
  @NonNull
  public final ViewStub progressImage;

  @NonNull
  public final ImageView removeImage;

  @NonNull
  public final ImageView removeImageLoading;

  /**
   * Same object as rootView; bind assigns both from the root.
   */
  @NonNull
  public final LinearLayout row;

  private FormbuilderCardImagesBinding(@NonNull LinearLayout rootView, @NonNull CardView card,
      @NonNull ImageButton imageErrorUploaded, @NonNull ImageView imageView,
      @NonNull TextView labelImage, @NonNull TextView labelText, @NonNull ViewStub progressImage,
      @NonNull ImageView removeImage, @NonNull ImageView removeImageLoading,
      @NonNull LinearLayout row) {
    this.rootView = rootView;
    this.card = card;
    this.imageErrorUploaded = imageErrorUploaded;
    this.imageView = imageView;
    this.labelImage = labelImage;
    this.labelText = labelText;
    this.progressImage = progressImage;
    this.removeImage = removeImage;
    this.removeImageLoading = removeImageLoading;
    this.row = row;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormbuilderCardImagesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormbuilderCardImagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the card's own root, which bind needs. Attaching is done
    // separately, and attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.formbuilder_card_images, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormbuilderCardImagesBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id of the lookup in progress, so a break leaves the missing view's id
    // for the message. Lookups run from card first to removeImageLoading last, and the first miss
    // ends the search.
    missingId: {
      id = R.id.card;
      CardView card = rootView.findViewById(id);
      if (card == null) {
        break missingId;
      }

      id = R.id.image_error_uploaded;
      ImageButton imageErrorUploaded = rootView.findViewById(id);
      if (imageErrorUploaded == null) {
        break missingId;
      }

      id = R.id.image_view;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.label_image;
      TextView labelImage = rootView.findViewById(id);
      if (labelImage == null) {
        break missingId;
      }

      id = R.id.label_text;
      TextView labelText = rootView.findViewById(id);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.progress_image;
      ViewStub progressImage = rootView.findViewById(id);
      if (progressImage == null) {
        break missingId;
      }

      id = R.id.remove_image;
      ImageView removeImage = rootView.findViewById(id);
      if (removeImage == null) {
        break missingId;
      }

      id = R.id.remove_image_loading;
      ImageView removeImageLoading = rootView.findViewById(id);
      if (removeImageLoading == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout; otherwise this cast throws ClassCastException,
      // which the missing-id path does not report.
      LinearLayout row = (LinearLayout) rootView;

      return new FormbuilderCardImagesBinding((LinearLayout) rootView, card, imageErrorUploaded,
          imageView, labelImage, labelText, progressImage, removeImage, removeImageLoading, row);
    }
    // getResourceName turns the integer id into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
