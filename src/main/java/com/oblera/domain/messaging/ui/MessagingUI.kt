/*
 * Singleton that stores a MessagingUiConfiguration and exposes its providers and routing objects
 * through read-only getters. initializeSdk must run before any getter or
 * provideInboxItemRendererBuilder, because the configuration is a lateinit property and reading it
 * earlier throws UninitializedPropertyAccessException. Initialization also registers the
 * configured trackers, plus an optional event tracker from the object locator, with the locator's
 * tracker manager, and enables vector drawables from resources in AppCompat. The renderer builder
 * draws its presenter factory, selected-conversation cache and avatar flag from that same locator.
 */
package com.oblera.domain.messaging.ui

import android.content.Context

import androidx.appcompat.app.AppCompatDelegate

import com.bumptech.glide.RequestManager
import com.oblera.domain.messaging.ui.conversation.ConversationRouting
import com.oblera.domain.messaging.ui.inbox.InboxRouting
import com.oblera.domain.messaging.ui.inbox.InboxToolbarRouting
import com.oblera.domain.messaging.ui.inbox.renderers.ConversationRenderer
import com.oblera.domain.messaging.ui.integration.IntegrationRequestAuthorizerProvider
import com.oblera.domain.messaging.ui.presenters.InboxItemPresenterBinder
import com.oblera.domain.messaging.ui.utils.MessagingImageResourceProvider
import com.oblera.domain.messaging.ui.utils.MessagingInboxTypefaceProvider
import com.oblera.domain.messaging.ui.utils.MessagingIntegrationIconProvider
import com.oblera.domain.messaging.ui.utils.MessagingSystemMessageResourceProvider
import com.oblera.domain.messaging.utils.MessagingHighlightProvider

/**
 * Main class to initialize the Messaging SDK. Call
 * [initializeSdk] to initialize SDK and be able to use it later.
 */
object MessagingUI {

    /**
     * Set only by initializeSdk; a later call replaces it, so every getter then returns the new
     * configuration's values.
     */
    private lateinit var messagingUiConfiguration: MessagingUiConfiguration

    val instance: MessagingUI
        get() = MessagingUI

    val imageResourceProvider: MessagingImageResourceProvider
        get() = messagingUiConfiguration.imageResourceProvider

    val integrationIconProvider: MessagingIntegrationIconProvider
        get() = messagingUiConfiguration.integrationIconProvider

    val objectLocator: MessagingUIObjectLocator
        get() = messagingUiConfiguration.objectLocator

    val inboxTypefaceProvider: MessagingInboxTypefaceProvider
        get() = messagingUiConfiguration.inboxTypefaceProvider

    val inboxRouting: InboxRouting
        get() = messagingUiConfiguration.inboxRouting

    val inboxToolbarRouting: InboxToolbarRouting
        get() = messagingUiConfiguration.inboxToolbarRouting

    val conversationRouting: ConversationRouting
        get() = messagingUiConfiguration.conversationRouting

    val messagingHighlightProvider: MessagingHighlightProvider
        get() = messagingUiConfiguration.highlightProvider

    val integrationsRequestAuthorizer: IntegrationRequestAuthorizerProvider
        get() = messagingUiConfiguration.integrationsRequestAuthorizer

    val systemMessageResourceProvider: MessagingSystemMessageResourceProvider
        get() = messagingUiConfiguration.systemMessageResourceProvider

    /**
     * Initialize the Messaging SDK with given configuration.
     * @param messagingUiConfigurationLocal configuration used to modify default behaviour of library.
     */
    fun initializeSdk(messagingUiConfigurationLocal: MessagingUiConfiguration) {
        // Stored first so the getters already work while the rest of this method runs.
        messagingUiConfiguration = messagingUiConfigurationLocal
        val objectLocator = messagingUiConfigurationLocal.objectLocator

        // Add trackers
        val trackerManager = objectLocator.provideTrackerManager()
        // The configured set is added before the optional event tracker below.
        trackerManager.addTrackers(messagingUiConfigurationLocal.trackers)
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        // The event tracker is optional; when the locator returns null nothing more is added.
        objectLocator.provideMessagingEventTracker()?.run {
            trackerManager.addTracker(this)
        }
    }

    fun provideInboxItemRendererBuilder(
        binder: InboxItemPresenterBinder,
        context: Context,
        requestManager: RequestManager
    ): ConversationRenderer.Builder {
        // The presenter is built lazily through the lambda, each time the builder invokes it for a
        // ui, using the binder and context passed here; the objectLocator getter reads whatever
        // configuration is current at that moment.
        return ConversationRenderer.Builder(
            { ui -> objectLocator.provideInboxItemPresenter(ui, binder, context) },
            objectLocator.provideMemCacheSelectedConversation(),
            this.imageResourceProvider,
            requestManager,
            objectLocator.provideMessagingAgentConfiguration().activeDisplayAvatars
        )
    }
}
