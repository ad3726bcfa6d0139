package com.oblera.domain.messaging.ui.notification.channel

/**
 * Before Android 8 there are no notification channels, so there is nothing to create.
 */
class MessagingNotificationChannelCreatorBeforeAndroid26 : NotificationChannelCreator {

    override fun execute() {}
}
