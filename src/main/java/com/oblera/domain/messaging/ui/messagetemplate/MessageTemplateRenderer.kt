/*
 * Binds one message template row. initialise stores the template from the item, reports through
 * the presenter that it was shown, and puts its text in the text view. A tap on that view passes
 * the stored template to the presenter. The presenter comes from MessagingUI's object locator,
 * with this holder as its Ui and the given action.
 */
package com.oblera.domain.messaging.ui.messagetemplate

import android.view.View
import android.widget.TextView
import com.oblera.domain.messaging.model.MessageTemplate
import com.oblera.domain.messaging.ui.MessagingUI
import com.oblera.domain.messaging.ui.R
import com.oblera.domain.messaging.ui.base.renderers.RendererViewHolder
import com.oblera.domain.messaging.ui.conversation.InputActionItem
import com.oblera.domain.messaging.ui.presenters.MessageTemplateItemPresenter

internal class MessageTemplateRenderer(container: View, messageTemplateAction: MessageTemplateAction) :
  RendererViewHolder<InputActionItem>(container), MessageTemplateItemPresenter.Ui {
  private var messageTemplate: MessageTemplate? = null
  private val mcTextViewMessageTemplate: TextView
  val presenter: MessageTemplateItemPresenter = MessagingUI.objectLocator.provideMessageTemplateItemPresenter(this, messageTemplateAction)

  override fun initialise(item: InputActionItem) {
    // A null template skips tracking and clears the text.
    messageTemplate = item.messageTemplate
    messageTemplate?.run {
      presenter.trackShowTemplate(this)
    }
    mcTextViewMessageTemplate.text = messageTemplate?.text
  }

  init {
    mcTextViewMessageTemplate = container.findViewById(R.id.mc_text_view_message_template)
    mcTextViewMessageTemplate.setOnClickListener {
      // Taps are ignored until initialise has stored a template.
      messageTemplate?.run {
        presenter.onMessageTemplateClicked(this)
      }
    }
  }
}
