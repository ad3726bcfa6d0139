/*
 * Holds a conversation model together with one immutable boolean,
 * isUnblockedUserAndAvailableNetwork, visible only inside this module.
 */
package com.oblera.domain.messaging.ui.presenters

import com.oblera.domain.messaging.database.model.ConversationModel

internal class ItemIntegrations(val conversationModel: ConversationModel,
                                val isUnblockedUserAndAvailableNetwork: Boolean)
