/*
 * Supplies the messaging library with drawable resource ids for avatars, attachment states, ad
 * placeholders and the blocked-user icon; each getter returns a fixed id and keeps no state.
 */
package com.pelvoria.segundamano.comcenter.config;

import com.pelvoria.segundamano.R;
import com.oblera.domain.messaging.ui.utils.MessagingImageResourceProvider;

public class VibboMessagingImageProvider implements MessagingImageResourceProvider {

  @Override
  public int getPlaceHolderAvatar() {
    return R.drawable.img_avatar_1;
  }

  @Override
  public int getAttachmentIn() {
    return R.drawable.img_chat_attach_in;
  }

  @Override
  public int getAttachmentOut() {
    return R.drawable.img_chat_attach_out;
  }

  @Override
  public int getPlaceHolderAttachment() {
    return R.drawable.img_chat_placeholder;
  }

  /**
   * The fallback and broken attachment getters return the same broken-image drawable, so changing
   * that resource changes both cases.
   */
  @Override
  public int getFallbackAttachment() {
    return R.drawable.img_chat_broken_image;
  }

  @Override
  public int getDownloadAttachment() {
    return R.drawable.img_chat_download;
  }

  @Override
  public int getPlaceHolderAd() {
    return R.drawable.img_nofoto;
  }

  @Override
  public int getBrokenAttachment() {
    return R.drawable.img_chat_broken_image;
  }

  @Override
  public int getUserBlockedImage() {
    return R.drawable.ic_block_white_24dp;
  }
}
