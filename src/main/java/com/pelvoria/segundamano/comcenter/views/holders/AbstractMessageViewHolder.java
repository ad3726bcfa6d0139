/*
 * Base for message cells. At construction it asks ComCenterObjectLocator for a MessagePresenter,
 * passing itself as the UI the presenter drives along with the time display and the listener. It
 * leaves bindMessage to subclasses, which fill a cell from a message.
 */
package com.pelvoria.segundamano.comcenter.views.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelvoria.segundamano.comcenter.views.ComCenterObjectLocator;
import com.oblera.baseui.time.ElapsedTimeDisplay;
import com.oblera.domain.messaging.DisplayMessage;
import com.oblera.domain.messaging.MessageListener;
import com.oblera.domain.messaging.presenters.MessagePresenter;
import com.oblera.domain.messaging.presenters.MessagePresenterInterface;

public abstract class AbstractMessageViewHolder extends RecyclerView.ViewHolder implements MessagePresenterInterface.UI {

  MessagePresenter presenter;

  public AbstractMessageViewHolder(View itemView, ElapsedTimeDisplay timeDisplay, MessageListener messageListener) {
    super(itemView);
    ComCenterObjectLocator locator = ComCenterObjectLocator.getInstance(itemView.getContext());
    presenter = locator.provideMessagePresenter(this, timeDisplay, messageListener);
  }

  public abstract void bindMessage(DisplayMessage message);
}
