package com.oblera.domain.messaging.ui.conversation.renderers

import com.oblera.domain.messaging.ui.MessagingUIObjectLocator
import com.oblera.domain.messaging.ui.actions.MessageStatusPrinter
import com.oblera.domain.messaging.ui.conversation.MessageClickListener
import com.oblera.domain.messaging.ui.presenters.MessagePresenter
import com.oblera.domain.messaging.ui.presenters.MessagePresenterBinder
import com.oblera.domain.messaging.ui.presenters.MessageSeenPresenterBinder
import com.oblera.domain.messaging.ui.presenters.MessageWithFilePresenter
import com.oblera.domain.messaging.ui.presenters.MessageWithTextPresenter
import com.oblera.domain.messaging.usecases.GetPreviousMessages

/**
 * How the text renderers build their presenter: the factory's pieces plus the rest from the
 * object locator.
 */
val MESSAGE_WITH_TEXT_PRESENTER_CREATOR: (MessagePresenter.Ui, MessageClickListener, MessageStatusPrinter,
        MessagePresenterBinder, MessageSeenPresenterBinder, GetPreviousMessages, MessagingUIObjectLocator) -> MessageWithTextPresenter =
        { ui, clickListener, statusPrinter, binder, seenBinder, previousMessages, locator ->
            MessageWithTextPresenter(statusPrinter, binder, seenBinder, clickListener,
                    locator.provideDeleteMessage(),
                    locator.provideMessagingAgentConfiguration().activeDisplayMessageStatus,
                    locator.provideMessageClickHandler(),
                    locator.provideGetPartnerFromConversationId(),
                    ui,
                    locator.provideConversationRequestPublisher(),
                    previousMessages)
        }

/**
 * How the image and file renderers build their presenter; their Ui is a MessageWithFilePresenter.Ui.
 */
val MESSAGE_WITH_FILE_PRESENTER_CREATOR: (MessagePresenter.Ui, MessageClickListener, MessageStatusPrinter,
        MessagePresenterBinder, MessageSeenPresenterBinder, GetPreviousMessages, MessagingUIObjectLocator) -> MessageWithFilePresenter =
        { ui, clickListener, statusPrinter, binder, seenBinder, previousMessages, locator ->
            MessageWithFilePresenter(locator.provideGetPartnerFromConversationId(),
                    locator.providePermissionResolver(),
                    locator.provideDownloadPriorityManager(),
                    locator.provideDownloadFile(),
                    binder, seenBinder, statusPrinter,
                    locator.provideValidateAttachmentStatus(),
                    clickListener,
                    locator.provideDeleteMessage(),
                    locator.provideUpdateAttachmentStatus(),
                    locator.provideMessageClickHandler(),
                    ui as MessageWithFilePresenter.Ui,
                    locator.provideConversationRequestPublisher(),
                    previousMessages)
        }

/**
 * The location renderer's presenter is a text presenter whose clicks go to the given listener,
 * which opens the map.
 */
val MESSAGE_WITH_LOCATION_PRESENTER_CREATOR: (MessageClickListener) -> (MessagePresenter.Ui, MessageClickListener, MessageStatusPrinter,
        MessagePresenterBinder, MessageSeenPresenterBinder, GetPreviousMessages, MessagingUIObjectLocator) -> MessageWithTextPresenter =
        { locationClickListener ->
            { ui, _, statusPrinter, binder, seenBinder, previousMessages, locator ->
                MESSAGE_WITH_TEXT_PRESENTER_CREATOR(ui, locationClickListener, statusPrinter, binder, seenBinder, previousMessages, locator)
            }
        }
