package com.oblera.domain.messaging.ui

import com.oblera.domain.messaging.tracking.MessagingTracker
import com.oblera.domain.messaging.ui.conversation.ConversationRouting
import com.oblera.domain.messaging.ui.inbox.InboxRouting
import com.oblera.domain.messaging.ui.inbox.InboxToolbarRouting
import com.oblera.domain.messaging.ui.inbox.MessagingInboxToolbarRouting
import com.oblera.domain.messaging.ui.inbox.NullInboxRouting
import com.oblera.domain.messaging.ui.integration.IntegrationRequestAuthorizerProvider
import com.oblera.domain.messaging.ui.utils.DefaultMessagingHighlightProvider
import com.oblera.domain.messaging.ui.utils.DefaultMessagingImageResourceProvider
import com.oblera.domain.messaging.ui.utils.DefaultMessagingInboxTypefaceProvider
import com.oblera.domain.messaging.ui.utils.DefaultMessagingIntegrationIconProvider
import com.oblera.domain.messaging.ui.utils.DefaultMessagingSystemMessageResourceProvider
import com.oblera.domain.messaging.ui.utils.MessagingImageResourceProvider
import com.oblera.domain.messaging.ui.utils.MessagingInboxTypefaceProvider
import com.oblera.domain.messaging.ui.utils.MessagingIntegrationIconProvider
import com.oblera.domain.messaging.ui.utils.MessagingSystemMessageResourceProvider
import com.oblera.domain.messaging.utils.MessagingHighlightProvider

/**
 * Holds the messaging UI configuration: object locator, trackers, resource providers and routings
 */
data class MessagingUiConfiguration(
    val objectLocator: MessagingUIObjectLocator,
    val trackers: Set<MessagingTracker<*>> = emptySet(),
    val imageResourceProvider: MessagingImageResourceProvider = DefaultMessagingImageResourceProvider(),
    val integrationIconProvider: MessagingIntegrationIconProvider = DefaultMessagingIntegrationIconProvider(),
    val highlightProvider: MessagingHighlightProvider = DefaultMessagingHighlightProvider(),
    val inboxTypefaceProvider: MessagingInboxTypefaceProvider = DefaultMessagingInboxTypefaceProvider(),
    val inboxRouting: InboxRouting = NullInboxRouting,
    val inboxToolbarRouting: InboxToolbarRouting = MessagingInboxToolbarRouting(),
    val conversationRouting: ConversationRouting = ConversationRouting.NullConversationRouting(),
    val integrationsRequestAuthorizer: IntegrationRequestAuthorizerProvider = IntegrationRequestAuthorizerProvider(),
    val systemMessageResourceProvider: MessagingSystemMessageResourceProvider = DefaultMessagingSystemMessageResourceProvider()
)
