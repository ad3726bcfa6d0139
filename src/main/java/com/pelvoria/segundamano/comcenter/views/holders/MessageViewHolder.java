/*
 * Shows one text message cell: body, publish time, error banner and the author's avatar, plus
 * click, long-click and delete taps. Binding hands the message to the presenter from the base
 * class, whose UI callbacks this class implements, and then loads the avatar. Attachment callbacks
 * do nothing here, and openFile opens a local image in whichever app handles image viewing.
 */
package com.pelvoria.segundamano.comcenter.views.holders;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.pelvoria.segundamano.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.oblera.baseui.time.ElapsedTimeDisplay;
import com.oblera.crossdomain.StringUtils;
import com.oblera.domain.messaging.DisplayAttachment;
import com.oblera.domain.messaging.DisplayMessage;
import com.oblera.domain.messaging.MessageListener;

import de.hdodenhof.circleimageview.CircleImageView;

public class MessageViewHolder extends AbstractMessageViewHolder {

  @Bind(R.id.message_item_content)
  TextView messageContent;
  @Bind(R.id.message_item_error_message)
  View errorMessage;
  @Bind(R.id.message_item_avatar)
  CircleImageView avatar;
  @Bind(R.id.message_item_published)
  TextView messagePublished;

  public MessageViewHolder(View itemView, ElapsedTimeDisplay timeDisplay, MessageListener messageListener) {
    super(itemView, timeDisplay, messageListener);
    // View binding runs after the base constructor, so the presenter already exists while these
    // fields are still null until this line.
    ButterKnife.bind(MessageViewHolder.this, itemView);
  }

  /**
   * The avatar is set here rather than through the presenter, from the message's picture URL and
   * its direction.
   */
  @Override public void bindMessage(DisplayMessage message) {
    presenter.render(message);
    updateAvatar(message);
  }

  @OnLongClick(R.id.message_item_content)
  boolean onContentLongClick(View v) {
    presenter.onContentLongClick();
    // Returning true consumes the long press, so Android does not also deliver a click to the same
    // view.
    return true;
  }

  @OnClick(R.id.message_item_content)
  void onContenctClick(View view) {
    presenter.onContenctClick();
  }

  @OnClick(R.id.message_item_delete)
  void onTrashClick(View view) {
    presenter.onTrashClick();
  }

  @Override public void showMessage(String message) {
    messageContent.setText(message);
  }

  @Override public void showImage(DisplayAttachment attachment) {

  }

  @Override public void showErrorLoadingFile(DisplayAttachment attachment) {

  }

  @Override public void showErrorView() {
    errorMessage.setVisibility(View.VISIBLE);
  }

  @Override public void showPublishedText(String date) {
    messagePublished.setText(date);
  }

  @Override public void hideErrorView() {
    errorMessage.setVisibility(View.GONE);
  }

  @Override public void showSendingText() {

  }

  @Override public void openFile(Uri localUri) {
    Intent intent = new Intent();
    intent.setAction(android.content.Intent.ACTION_VIEW);
    // The wildcard image type lets any app registered to view images handle the local URI.
    intent.setDataAndType(localUri, "image/*");
    messageContent.getContext().startActivity(intent);
  }

  private void updateAvatar(DisplayMessage message) {
    // Clearing first cancels a load started for a previous message on this recycled holder.
    Glide.clear(avatar);
    String photoUrl = message.getProfilePictureUrl();
    int defaultPicture;
    // Outgoing messages fall back to the seller icon and all others to the buyer icon. An empty
    // URL shows that icon directly; otherwise it serves as the placeholder while the photo loads.
    if (message.getDirection() == DisplayMessage.Type.OUT) {
      defaultPicture = R.drawable.seller_picture_icon;
    } else {
      defaultPicture = R.drawable.buyer_picture_icon;
    }
    if (StringUtils.isEmpty(photoUrl)) {
      avatar.setImageResource(defaultPicture);
    } else {
      loadAvatar(defaultPicture, photoUrl);
    }
  }

  private void loadAvatar(int defaultPicture, String photoUrl) {
    Glide.with(avatar.getContext())
        .load(photoUrl)
        .asBitmap()
        .placeholder(defaultPicture)
        .into(new BitmapImageViewTarget(avatar) {
          @Override
          protected void setResource(Bitmap resource) {
            RoundedBitmapDrawable circularBitmapDrawable =
                RoundedBitmapDrawableFactory.create(avatar.getContext().getResources(), resource);
            circularBitmapDrawable.setCircular(true);
            avatar.setImageDrawable(circularBitmapDrawable);
          }
        });
  }

  @Override public void showLoadingSpinner(DisplayAttachment attachment) {
    //NOOP non attachments
  }

  @Override public void hideAttachmentLayout() {
    //NOOP non attachments
  }

  @Override public void showTapToDownloadImage(DisplayAttachment attachment) {
    //NOOP non attachments
  }
}
