/*
 * Ensures the messaging notification channel exists before notifications are posted to it. execute
 * is the entry point: it needs a non-empty channel id and asks the NotificationManager for that
 * channel. Only when none is registered does it call createNotificationChannel, which builds the
 * channel from the resource provider's settings. Both steps read the id from the same provider, so
 * the checked channel and the created channel match.
 */
package com.oblera.domain.messaging.ui.notification.channel

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context

import com.oblera.domain.messaging.ui.notification.MessagingNotificationResourceProvider

/**
 * Makes sure the notification channel has been created
 */
open class MessagingNotificationChannelCreator(
    private val resourceProvider: MessagingNotificationResourceProvider,
    private val context: Context) : NotificationChannelCreator {

    /**
     * Does nothing unless the provider reports a channel; subclasses may override this to build
     * the channel differently.
     */
    protected open fun createNotificationChannel() {
        if(resourceProvider.hasChannel()){
            val notificationChannel = NotificationChannel(
                resourceProvider.notificationChannelId, resourceProvider.notificationChannelName,
                resourceProvider.notificationChannelImportance)

            notificationChannel.apply {
                enableLights(resourceProvider.lightsChannelEnable)
                enableVibration(resourceProvider.vibrationChannelEnable)
                // A colour of 0 means no light colour is configured, so the system default stays.
                if(resourceProvider.notificationChannelColor != 0)
                    lightColor = resourceProvider.notificationChannelColor!!

                val sound = resourceProvider.notificationChannelSound
                val audio = resourceProvider.notificationChannelAudioAttributes
                // Sound is applied only when both a URI and audio attributes are supplied; either
                // one alone is ignored.
                if(sound != null && audio != null){
                    setSound(sound, audio)
                }
            }

            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
            notificationManager?.createNotificationChannel(notificationChannel)
        }
    }

    override fun execute() {
        if (resourceProvider.notificationChannelId?.isNotEmpty() == true) {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
            val channel: NotificationChannel? =
                notificationManager?.getNotificationChannel(resourceProvider.notificationChannelId)
            // Creation is skipped when the manager is unavailable or the channel is already
            // registered.
            if (notificationManager != null && channel == null) {
                createNotificationChannel()
            }
        }
    }
}
