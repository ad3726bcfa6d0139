/*
 * Holds mutable messaging settings with defaults: debug flag, push key and value, auth and
 * content-type header names and values, app version and click delay.
 */
package com.oblera.domain.messaging

import com.oblera.domain.messaging.utils.requireNonNull

class MessagingConfiguration {

    var isDebugMode = false
    var integrationIconUrlExtension: String = "android.png"
        set(value) {
            // Each assigned value goes through requireNonNull before it is stored.
            field = value.requireNonNull()
        }
    var messagingPushKey: String = "push_type"
    var messagingPushValue: String = "communication_center"
    var authHeaderName: String = "Cookie"
    var authHeaderValuePrefix: String = "s="
    var contentTypeHeaderName: String = "Content-Type"
    var contentTypeHeaderValue: String = "application/json"
    var appVersion = "undefined"
    /**
     * Delay in milliseconds, stored as a Long.
     */
    var timeToWaitBeforeEnableClickingInMilliseconds = 1000L
}
