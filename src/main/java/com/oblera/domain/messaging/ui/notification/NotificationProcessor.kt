/*
 * Accepts a push payload only when its value under the configured key equals the configured marker
 * value. It then wraps the payload with the recipient id and hands it to NotificationCenter.
 */
package com.oblera.domain.messaging.ui.notification

import com.oblera.domain.messaging.ui.notification.model.MessagingNotification

class NotificationProcessor(
    private val notificationCenter: NotificationCenter,
    private val messagingPushKey: String,
    private val messagingPushValue: String
) {

    /**
     * @return `true` if the [map] can be processed as a Messaging push
     */
    fun processNotification(map: Map<String, String>?, toUserId: String?): Boolean {
        // A null map yields null here, which never equals the marker, so the method returns false.
        if (messagingPushValue != map?.get(messagingPushKey)) {
            return false
        }
        notificationCenter.processNotification(MessagingNotification(map, toUserId))
        return true
    }
}
