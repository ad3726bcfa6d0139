/*
 * Holds the messaging feature switches and a counter polling period kept between 30 and 120
 * seconds. The period is declared in the class body, so it is left out of the data class's
 * generated equals, hashCode, toString and copy.
 */
package com.oblera.domain.messaging

import java.util.concurrent.TimeUnit

data class MessagingAgentConfiguration(
    val activeUserTypingIndicator: Boolean = false,
    val activeUserPresenceIndicator: Boolean = false,
    val activeSendMessageAttachments: Boolean = false,
    val activeDisplayAvatars: Boolean = false,
    val activeDisplayMessageStatus: Boolean = false,
    val activeLocationMessage: Boolean = true,
    val activeItemTypeIdAdInfo: Boolean = false,
    val activeMessageTemplate: Boolean = false
) {

    companion object {

        /**
         * 30 seconds is 30000 milliseconds; the maximum below is 120000.
         */
        val MIN_VALUE_COUNTER_PERIOD_IN_MILLISECONDS = TimeUnit.SECONDS.toMillis(30).toInt()
        val MAX_VALUE_COUNTER_PERIOD_IN_MILLISECONDS = TimeUnit.SECONDS.toMillis(120).toInt()

        /**
         * The default is the minimum, so a new configuration starts at 30000 ms.
         */
        val DEFAULT_COUNTER_PERIOD_IN_MILLISECONDS = MIN_VALUE_COUNTER_PERIOD_IN_MILLISECONDS

        /**
         * Arguments follow the declaration order, so only the seventh, activeItemTypeIdAdInfo,
         * stays false here.
         */
        fun enableAll() = MessagingAgentConfiguration(
            true,
            true,
            true,
            true,
            true,
            true,
            false,
            true
        )
    }

    // Clamped to the [MIN, MAX] polling range
    var counterPollingPeriod: Int = DEFAULT_COUNTER_PERIOD_IN_MILLISECONDS
        set(counterPollingPeriod) {
            // An unchanged value is skipped; otherwise it is clamped, for example 10000 becomes
            // 30000, 200000 becomes 120000, and 60000 is kept.
            if (counterPollingPeriod != field) {
                field = when {
                    counterPollingPeriod < MIN_VALUE_COUNTER_PERIOD_IN_MILLISECONDS -> MIN_VALUE_COUNTER_PERIOD_IN_MILLISECONDS
                    counterPollingPeriod > MAX_VALUE_COUNTER_PERIOD_IN_MILLISECONDS -> MAX_VALUE_COUNTER_PERIOD_IN_MILLISECONDS
                    else -> counterPollingPeriod
                }
            }
        }
}
