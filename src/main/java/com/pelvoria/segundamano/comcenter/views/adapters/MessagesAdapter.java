/*
 * Lists a conversation's messages and picks one of four cell layouts from each message's direction
 * and whether it has attachments. Text-only messages get a MessageViewHolder and messages with
 * attachments a MultipleImagesMessageViewHolder, each built with the shared time display and
 * conversation presenter. Binding passes the message at the position to the holder, which renders
 * it itself.
 */
package com.pelvoria.segundamano.comcenter.views.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.comcenter.views.UpdatableAdapter;
import com.pelvoria.segundamano.comcenter.views.holders.AbstractMessageViewHolder;
import com.pelvoria.segundamano.comcenter.views.holders.MessageViewHolder;
import com.pelvoria.segundamano.comcenter.views.holders.MultipleImagesMessageViewHolder;
import com.oblera.baseui.time.PrettyElapsedTimeDisplay;
import com.oblera.domain.messaging.ConversationPresenter;
import com.oblera.domain.messaging.DisplayMessage;

import java.util.List;

public class MessagesAdapter extends UpdatableAdapter<DisplayMessage, AbstractMessageViewHolder> {

  private final ConversationPresenter conversationPresenter;
  private final PrettyElapsedTimeDisplay timeDisplay;

  public MessagesAdapter(List<DisplayMessage> items,
      ConversationPresenter presenter, PrettyElapsedTimeDisplay prettyElapsedTimeDisplay) {
    super(items);
    this.timeDisplay = prettyElapsedTimeDisplay;
    this.conversationPresenter = presenter;
  }

  @Override public AbstractMessageViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
    return createMessageViewHolder(parent, viewType);
  }

  /**
   * viewType comes from getItemViewType: 0 is received text, 1 sent text, 2 sent with attachments
   * and 3 received with attachments; any other value falls back to the received text layout.
   */
  public AbstractMessageViewHolder createMessageViewHolder(ViewGroup parent, int viewType) {
    AbstractMessageViewHolder messageHolder;
    switch (viewType) {
      case 0:
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.received_message_item, parent, false);
        messageHolder = new MessageViewHolder(view, timeDisplay, conversationPresenter);
        break;
      case 1:
        View viewOutMessage = LayoutInflater.from(parent.getContext()).inflate(R.layout.sended_message_item, parent, false);
        messageHolder = new MessageViewHolder(viewOutMessage, timeDisplay, conversationPresenter);
        break;
      case 2:
        View viewOutMultipleImages = LayoutInflater.from(parent.getContext()).inflate(R.layout.sended_multiple_images_message_item, parent, false);
        messageHolder = new MultipleImagesMessageViewHolder(viewOutMultipleImages, timeDisplay, conversationPresenter);
        break;
      case 3:
        View viewInMultipleImages = LayoutInflater.from(parent.getContext()).inflate(R.layout.received_multiple_images_message_item, parent, false);
        messageHolder = new MultipleImagesMessageViewHolder(viewInMultipleImages, timeDisplay, conversationPresenter);
        break;
      default:
        View defaultView = LayoutInflater.from(parent.getContext()).inflate(R.layout.received_message_item, parent, false);
        messageHolder = new MessageViewHolder(defaultView, timeDisplay, conversationPresenter);
        break;
    }
    return messageHolder;
  }

  /**
   * Outgoing messages map to 1 or 2 and all others to 0 or 3, split by attachment count. For
   * example, an OUT message with two attachments yields 2, which creates a
   * MultipleImagesMessageViewHolder over the sent multiple images layout.
   */
  @Override public int getItemViewType(int position) {
    // Any direction other than OUT is treated as received.
    if (getItem(position).getDirection().equals(DisplayMessage.Type.OUT)) {
      if (getItem(position).getAttachmentsCount() == 0) {
        return 1;
      } else {
        return 2;
      }
    } else if (getItem(position).getAttachmentsCount() == 0) {
      return 0;
    } else {
      return 3;
    }
  }

  @Override public void onBindViewHolder(AbstractMessageViewHolder holder, int position) {
    bindMessageViewHolder(holder, position);
  }

  /**
   * Each holder carries its own presenter, so the adapter only hands over the message and leaves
   * every view update to the holder.
   */
  public void bindMessageViewHolder(AbstractMessageViewHolder holder, int position) {
    holder.bindMessage(getItem(position));
  }
}
