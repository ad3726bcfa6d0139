package com.oblera.domain.messaging.ui.notification.channel

interface NotificationChannelCreator {

    fun execute()
}
