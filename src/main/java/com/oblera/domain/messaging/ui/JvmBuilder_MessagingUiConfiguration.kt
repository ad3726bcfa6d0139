package com.oblera.domain.messaging.ui

import com.oblera.domain.messaging.tracking.MessagingTracker
import com.oblera.domain.messaging.ui.conversation.ConversationRouting
import com.oblera.domain.messaging.ui.inbox.InboxRouting
import com.oblera.domain.messaging.ui.inbox.InboxToolbarRouting
import com.oblera.domain.messaging.ui.integration.IntegrationRequestAuthorizerProvider
import com.oblera.domain.messaging.ui.utils.MessagingImageResourceProvider
import com.oblera.domain.messaging.ui.utils.MessagingInboxTypefaceProvider
import com.oblera.domain.messaging.ui.utils.MessagingIntegrationIconProvider
import com.oblera.domain.messaging.ui.utils.MessagingSystemMessageResourceProvider
import com.oblera.domain.messaging.utils.MessagingHighlightProvider

/**
 * Builder for MessagingUiConfiguration. Only objectLocator must be set. Every other setter is
 * optional, and a field left unset takes the value from MessagingUiConfiguration(objectLocator).
 * Setters return this so calls can be chained, and calling a setter twice keeps the last value.
 */
class JvmBuilder_MessagingUiConfiguration {
    private var objectLocator: MessagingUIObjectLocator? = null
    /**
     * Null means "not set", so build() falls back to the default trackers. An empty set passed to
     * trackers() is non-null and replaces the defaults, leaving no trackers.
     */
    private var trackers: Set<MessagingTracker<*>>? = null
    private var imageResourceProvider: MessagingImageResourceProvider? = null
    private var integrationIconProvider: MessagingIntegrationIconProvider? = null
    private var highlightProvider: MessagingHighlightProvider? = null
    private var inboxTypefaceProvider: MessagingInboxTypefaceProvider? = null
    private var inboxRouting: InboxRouting? = null
    private var inboxToolbarRouting: InboxToolbarRouting? = null
    private var conversationRouting: ConversationRouting? = null
    private var integrationsRequestAuthorizer: IntegrationRequestAuthorizerProvider? = null
    private var systemMessageResourceProvider: MessagingSystemMessageResourceProvider? = null

    /**
     * REQUIRED: This is a custom ObjectLocator.
     *
     * @param objectLocator ObjectLocator used on library.
     */
    fun objectLocator(objectLocator: MessagingUIObjectLocator): JvmBuilder_MessagingUiConfiguration {
        this.objectLocator = objectLocator
        return this
    }

    /**
     * Trackers to receive messaging events.
     *
     * @param trackers Trackers used to receive [MessagingTracker] events.
     */
    fun trackers(trackers: Set<MessagingTracker<*>>): JvmBuilder_MessagingUiConfiguration {
        this.trackers = trackers
        return this
    }

    /**
     * Users can use this interface to manipulate image resources.
     *
     * @param imageResourceProvider provider of image resources.
     */
    fun imageResourceProvider(imageResourceProvider: MessagingImageResourceProvider): JvmBuilder_MessagingUiConfiguration {
        this.imageResourceProvider = imageResourceProvider
        return this
    }

    /**
     * Users can use this interface to manipulate integrationIcon according to integrationId string.
     *
     * @param integrationIconProvider provider used to set resource according to integrationId string.
     */
    fun integrationIconProvider(integrationIconProvider: MessagingIntegrationIconProvider): JvmBuilder_MessagingUiConfiguration {
        this.integrationIconProvider = integrationIconProvider
        return this
    }

    /**
     * Used to be able to change where in the text is a highlight.
     *
     * @param highlightProvider Provider to indicate where is the highlight.
     */
    fun highlightProvider(highlightProvider: MessagingHighlightProvider): JvmBuilder_MessagingUiConfiguration {
        this.highlightProvider = highlightProvider
        return this
    }

    /**
     * Used to be able to do a custom fontFamily or a typeface with the new information.
     *
     * @param inboxTypefaceProvider Provider to be able to modify fontFamily or typeface.
     */
    fun inboxTypefaceProvider(inboxTypefaceProvider: MessagingInboxTypefaceProvider): JvmBuilder_MessagingUiConfiguration {
        this.inboxTypefaceProvider = inboxTypefaceProvider
        return this
    }

    /**
     * Used to be able to do custom navigation from the inbox.
     *
     * @param inboxRouting Provider to be able to navigate from inbox.
     */
    fun inboxRouting(inboxRouting: InboxRouting): JvmBuilder_MessagingUiConfiguration {
        this.inboxRouting = inboxRouting
        return this
    }

    /**
     * Used to be able to do custom navigation from toolbar.
     *
     * @param inboxToolbarRouting Provider to be able to navigate from toolbar.
     */
    fun inboxToolbarRouting(inboxToolbarRouting: InboxToolbarRouting): JvmBuilder_MessagingUiConfiguration {
        this.inboxToolbarRouting = inboxToolbarRouting
        return this
    }

    /**
     * Used to be able to do custom navigation between conversation screens.
     *
     * @param conversationRouting Provider to be able to navigate between conversation screens.
     */
    fun conversationRouting(conversationRouting: ConversationRouting): JvmBuilder_MessagingUiConfiguration {
        this.conversationRouting = conversationRouting
        return this
    }

    /**
     * Used to be able to authorize requests of the integrations.
     *
     * @param integrationsRequestAuthorizer Provider to be able to authorize requests of the integrations views.
     */
    fun integrationsRequestAuthorizer(integrationsRequestAuthorizer: IntegrationRequestAuthorizerProvider): JvmBuilder_MessagingUiConfiguration {
        this.integrationsRequestAuthorizer = integrationsRequestAuthorizer
        return this
    }

    /**
     * Used to be able to change how to handle system messages avatar and icon.
     *
     * @param systemMessageResourceProvider Provider to be able to get the system message
     * avatar resource and icon
     */
    fun systemMessageResourceProvider(systemMessageResourceProvider: MessagingSystemMessageResourceProvider): JvmBuilder_MessagingUiConfiguration {
        this.systemMessageResourceProvider = systemMessageResourceProvider
        return this
    }

    /**
     * Each call creates a new default configuration. Calling build() twice gives two separate
     * instances with the same chosen fields.
     */
    fun build(): MessagingUiConfiguration {
        // Throws NullPointerException if objectLocator() was not called first, because the
        // defaults need the locator.
        val objectLocator = objectLocator!!
        // The default configuration built from the locator supplies the fallback for every field
        // not set on this builder.
        val default = MessagingUiConfiguration(objectLocator)
        // Each field uses the builder value if one was set, otherwise the default. For example, if
        // only inboxRouting was set, that field comes from the builder and the rest come from
        // default.
        val trackers: Set<MessagingTracker<*>> = this.trackers ?: default.trackers
        val imageResourceProvider: MessagingImageResourceProvider =
            this.imageResourceProvider ?: default.imageResourceProvider
        val integrationIconProvider: MessagingIntegrationIconProvider =
            this.integrationIconProvider ?: default.integrationIconProvider
        val highlightProvider: MessagingHighlightProvider =
            this.highlightProvider ?: default.highlightProvider
        val inboxTypefaceProvider: MessagingInboxTypefaceProvider =
            this.inboxTypefaceProvider ?: default.inboxTypefaceProvider
        val inboxRouting: InboxRouting = this.inboxRouting ?: default.inboxRouting
        val inboxToolbarRouting: InboxToolbarRouting =
            this.inboxToolbarRouting ?: default.inboxToolbarRouting
        val conversationRouting: ConversationRouting =
            this.conversationRouting ?: default.conversationRouting
        val integrationsRequestAuthorizer: IntegrationRequestAuthorizerProvider =
            this.integrationsRequestAuthorizer ?: default.integrationsRequestAuthorizer
        val systemMessageResourceProvider: MessagingSystemMessageResourceProvider =
            this.systemMessageResourceProvider ?: default.systemMessageResourceProvider
        // copy keeps objectLocator, and any field not listed here, from the default. The named
        // fields are overridden with the values resolved above.
        return default.copy(
            trackers = trackers,
            imageResourceProvider = imageResourceProvider,
            integrationIconProvider = integrationIconProvider,
            highlightProvider = highlightProvider,
            inboxTypefaceProvider = inboxTypefaceProvider,
            inboxRouting = inboxRouting,
            inboxToolbarRouting = inboxToolbarRouting,
            conversationRouting = conversationRouting,
            integrationsRequestAuthorizer = integrationsRequestAuthorizer,
            systemMessageResourceProvider = systemMessageResourceProvider
        )
    }
}
