/*
 * Feeds a RecyclerView with one image cell per message attachment and picks each cell's look from
 * the attachment's status. The list arrives whole through setAttachments or one entry at a time
 * through updateAttachment, and both notify the view so the affected cells rebind. Cached
 * attachments load from their local URI with Glide; every other status shows a blank picture with
 * a status icon. A tap on an image first checks storage write permission, then hands the
 * attachment to the MessagePresenter.
 */
package com.pelvoria.segundamano.comcenter.views.adapters;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.utils.PermissionUtils;
import com.bumptech.glide.Glide;
import com.oblera.domain.messaging.DisplayAttachment;
import com.oblera.domain.messaging.presenters.MessagePresenter;

import java.util.List;

public class AttachmentPagerAdapter extends RecyclerView.Adapter<AttachmentPagerAdapter.AttachmentViewHolder> {

  MessagePresenter presenter;
  /**
   * Stays null until setAttachments is called, and getItemCount and binding read it directly, so
   * the list must be set before the RecyclerView lays out.
   */
  List<DisplayAttachment> attachments;
  Context context;
  LayoutInflater inflater;

  public AttachmentPagerAdapter(Context context, MessagePresenter messagePresenter) {
    this.context = context;
    this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    this.presenter = messagePresenter;
  }

  public void setAttachments(List<DisplayAttachment> attachments) {
    this.attachments = attachments;
    // Swaps the list by reference and redraws every cell; updateAttachment redraws only the
    // matching entries.
    notifyDataSetChanged();
  }

  @Override public AttachmentViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
    return createAttachmentViewHolder(parent, viewType);
  }

  public AttachmentViewHolder createAttachmentViewHolder(ViewGroup parent, int viewType) {
    View itemView = inflater.inflate(R.layout.message_image_item, parent, false);
    return new AttachmentViewHolder(this, itemView);
  }

  @Override public void onBindViewHolder(AttachmentViewHolder holder, int position) {
    bindAttachment(holder, position);
  }

  /**
   * Looks up the three views inside the cell on each bind, wires the click to this position, then
   * picks a display state from the status; any status not listed falls through to the loading
   * look.
   */
  public void bindAttachment(AttachmentViewHolder holder, final int position) {
    final ImageView imageView = (ImageView) holder.itemView.findViewById(R.id.message_item_image);
    final View innerContainer = holder.itemView.findViewById(R.id.message_item_image_inner_layout);
    final ImageView statusIcon = (ImageView) holder.itemView.findViewById(R.id.message_item_image_status_icon);

    // The listener captures the position of this bind, so a click reports whichever attachment sat
    // at that index when the cell was bound.
    imageView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        handleImageClick(position, v);
      }
    });
    DisplayAttachment attachment = attachments.get(position);
    // Cancels a load from an earlier bind, so it cannot land on this recycled holder.
    Glide.clear(imageView);
    if (attachment.getStatus().equals(DisplayAttachment.Status.CACHED)) {
      showCachedImage(imageView, innerContainer, attachment.getLocalUri());
    } else if (attachment.getStatus().equals(DisplayAttachment.Status.LOADING)) {
      showLoadingState(imageView, innerContainer, statusIcon);
    } else if (attachment.getStatus().equals(DisplayAttachment.Status.ERROR_FETCHING)) {
      showErrorState(imageView, innerContainer, statusIcon);
    } else if (attachment.getStatus().equals(DisplayAttachment.Status.UPLOADING)) {
      showUploadingState(imageView, innerContainer, statusIcon);
    } else {
      showLoadingState(imageView, innerContainer, statusIcon);
    }
  }

  private void handleImageClick(int position, View clickedView) {
    // The check only warns and may start a request; the presenter is told of the click whether or
    // not the permission is held.
    checkStoragePermission();
    presenter.onImageClick(attachments.get(position));
  }

  private void showCachedImage(ImageView imageView, View attLayout, Uri imageUri) {
    attLayout.setVisibility(View.GONE);
    Glide.with(context)
        .load(imageUri)
        .into(imageView);
  }

  private void showLoadingState(ImageView imageView, View attLayout, ImageView actionImage) {
    imageView.setImageResource(R.drawable.empty_image);
    actionImage.setImageResource(R.drawable.ic_download_light);
    actionImage.setColorFilter(ContextCompat.getColor(context, R.color.accent_color));
    attLayout.setVisibility(View.VISIBLE);
  }

  private void showUploadingState(ImageView imageView, View attLayout, ImageView actionImage) {
    imageView.setImageResource(R.drawable.empty_image);
    actionImage.setImageResource(R.drawable.ic_progress);
    // Uploading clears the tint that a loading or error bind may have left on this recycled icon.
    actionImage.setColorFilter(null);
    attLayout.setVisibility(View.VISIBLE);
  }

  private void showErrorState(ImageView imageView, View attLayout, ImageView actionImage) {
    imageView.setImageResource(R.drawable.empty_image);
    actionImage.setImageResource(R.drawable.ic_upload);
    actionImage.setColorFilter(ContextCompat.getColor(context, R.color.error_state_background_color));
    attLayout.setVisibility(View.VISIBLE);
  }

  @Override public int getItemCount() {
    return attachments.size();
  }

  /**
   * Matches by equals rather than by index, replacing and redrawing every equal entry; if the list
   * holds A, B, C and newAttachment equals B, position 1 is replaced and only item 1 is notified.
   * With no match nothing changes.
   */
  public void updateAttachment(DisplayAttachment newAttachment) {
    int position = 0;
    for (DisplayAttachment attachment : attachments) {
      if (newAttachment.equals(attachment)) {
        attachments.set(position, newAttachment);
        notifyItemChanged(position);
      }
      position++;
    }
  }

  private void checkStoragePermission() {
    // Runtime permissions exist only from Android 6.0 on; on earlier versions nothing is checked
    // here.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      int hasWriteExternalStorage = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
      if (hasWriteExternalStorage == PackageManager.PERMISSION_DENIED) {
        Toast.makeText(context, context.getString(R.string.rationale_permission_storage), Toast.LENGTH_SHORT).show();
        // The toast shows on every denied check, while the system request follows only when
        // PermissionUtils allows it; in that case the adapter's context must be an Activity for
        // the cast.
        if (PermissionUtils.shouldRequestPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
          PermissionUtils.requestPermission((Activity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
      }
    }
  }

  public static class AttachmentViewHolder extends RecyclerView.ViewHolder {

    final AttachmentPagerAdapter adapter;

    public AttachmentViewHolder(AttachmentPagerAdapter adapter, View itemView) {
      super(itemView);
      this.adapter = adapter;
    }
  }
}
