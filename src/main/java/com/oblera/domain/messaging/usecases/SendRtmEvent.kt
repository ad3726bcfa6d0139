/*
 * Forwards start-typing and stop-typing signals for a conversation to RtmAgent and returns its
 * Single<Boolean> unchanged.
 */
package com.oblera.domain.messaging.usecases

import com.oblera.domain.messaging.RtmAgent
import com.oblera.domain.messaging.repositories.source.ConversationRequest
import io.reactivex.Single

class SendRtmEvent(private val rtmAgent: RtmAgent) {

  /**
   * Each method delegates directly, with no state or scheduling added here.
   */
  fun executeStartTyping(request: ConversationRequest): Single<Boolean> = rtmAgent.sendStartTyping(request)

  fun executeStopTyping(request: ConversationRequest): Single<Boolean> = rtmAgent.sendStopTyping(request)

}
