/*
 * Supplies the real-time messaging agent exposed as rtmAgent, picked once when the locator is
 * built. The internal constructor checks by class name whether the XMPP agent class can be found,
 * then either wires a full XmppConnectionAgent from dependencies taken from the
 * MessagingObjectLocator or uses NullRtmAgent. XMPP credentials come from a repository that
 * combines an API source, built over a REST interface, with an internal source backed by shared
 * preferences.
 */
package com.oblera.domain.messaging

import com.oblera.domain.messaging.action.ObservableExecutor
import com.oblera.domain.messaging.rtm.XmppConnectionAgent
import com.oblera.domain.messaging.rtm.repository.XmppCredentialsRepository
import com.oblera.domain.messaging.rtm.source.ApiXmppCredentialsDataSource
import com.oblera.domain.messaging.rtm.source.InternalXmppCredentialsDataSource
import com.oblera.domain.messaging.rtm.source.XmppCredentialsApiRest
import com.oblera.domain.messaging.rtm.utils.ContextForegroundChecker
import com.oblera.domain.messaging.rtm.utils.RetryPolicy
import com.oblera.domain.messaging.utils.ClassChecker

class McRtmObjectLocator(
    override val rtmAgent: RtmAgent
) : RtmObjectLocator {

    // Falls back to a no-op agent when the XMPP module is not on the classpath
    internal constructor(messagingObjectLocator: MessagingObjectLocator) : this(
        if (ClassChecker().isPresent(RTM_AGENT_CLASSPATH)) {
            // Every dependency is taken from the same MessagingObjectLocator, so that locator must
            // already be able to provide all of them when this runs.
            provideXmppConnectionAgent(messagingObjectLocator)
        } else {
            NullRtmAgent()
        }
    )

    companion object {

        // This string must match the package and name of the imported XmppConnectionAgent; if that
        // class is moved or renamed without updating it, the check fails and the locator silently
        // falls back.
        private const val RTM_AGENT_CLASSPATH = "com.oblera.domain.messaging.rtm.XmppConnectionAgent"

        // Arguments are positional up to the named itemIdExtractor, so their order must follow the
        // constructor's parameter order; each call also creates a fresh IO executor.
        private fun provideXmppConnectionAgent(messagingObjectLocator: MessagingObjectLocator) = XmppConnectionAgent(
            RetryPolicy(),
            messagingObjectLocator.provideRtmMessageBus(),
            provideXmppRepository(messagingObjectLocator),
            ContextForegroundChecker(messagingObjectLocator.provideApplicationContext()),
            messagingObjectLocator.provideMessagesRepository(),
            messagingObjectLocator.provideConversationRepository(),
            messagingObjectLocator.provideBlockRepository(),
            messagingObjectLocator.provideAuthenticatedAgent(),
            ObservableExecutor.createIO(),
            messagingObjectLocator.provideRegisterToRtmEvents(),
            itemIdExtractor = messagingObjectLocator.provideItemInformationExtractor()
        )

        // The API source is passed first and the shared-preferences source second; which one is
        // read or written is decided inside XmppCredentialsRepository.
        private fun provideXmppRepository(messagingObjectLocator: MessagingObjectLocator) =
            XmppCredentialsRepository(
                ApiXmppCredentialsDataSource(
                    provideXmppRest(messagingObjectLocator)
                ),
                InternalXmppCredentialsDataSource(
                    messagingObjectLocator.provideSharedPreferences()
                )
            )

        // The REST builder is configured with the locator's request interceptor before it builds
        // the XmppCredentialsApiRest implementation.
        private fun provideXmppRest(messagingObjectLocator: MessagingObjectLocator) =
            messagingObjectLocator.provideMessagingRestBuilder(messagingObjectLocator.provideRequestInterceptor())
                .build(XmppCredentialsApiRest::class.java)
    }
}
