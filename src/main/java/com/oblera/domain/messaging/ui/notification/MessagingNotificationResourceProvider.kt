package com.oblera.domain.messaging.ui.notification

import android.app.NotificationManager
import android.media.AudioAttributes
import android.net.Uri
import androidx.core.app.NotificationCompat
import com.oblera.domain.messaging.ui.R

/**
 * Resources and channel settings of the notifications the library builds. A colour or icon of 0
 * counts as unset.
 */
class MessagingNotificationResourceProvider private constructor(builder: Builder) {

    val notificationChannelId: String? = builder.notificationChannelId
    val notificationChannelName: String = builder.notificationChannelName
    val notificationChannelImportance: Int = builder.notificationChannelImportance
    val notificationChannelColor: Int? = builder.notificationChannelColor
    val notificationChannelSound: Uri? = builder.notificationChannelSound
    val notificationChannelAudioAttributes: AudioAttributes? = builder.notificationChannelAudioAttributes
    val lightsChannelEnable: Boolean = builder.lightsChannelEnable
    val vibrationChannelEnable: Boolean = builder.vibrationChannelEnable
    val notificationColor: Int? = builder.notificationColor
    val notificationLargeIcon: Int? = builder.notificationLargeIcon
    val notificationSmallIcon: Int? = builder.notificationSmallIcon
    val notificationPriority: Int = builder.notificationPriority
    val notificationDefaultTitle: Int = builder.notificationDefaultTitle
    val notificationFailedMessage: Int = builder.notificationFailedMessage
    val notificationErrorContent: Int = builder.notificationErrorContent
    val notificationIdErrorSuffix: Int = builder.notificationIdErrorSuffix
    private val notificationInlineReplyHint: Int = builder.notificationInlineReplyHint

    val notNullNotificationChannelId: String
        get() = notificationChannelId ?: ""

    fun hasChannel() = !notificationChannelId.isNullOrEmpty()

    fun getNotificationInlineReplyHint() = notificationInlineReplyHint

    class Builder internal constructor() {
        var notificationChannelId: String? = "messaging"
        var notificationChannelName: String = "Mensajes"
        var notificationChannelImportance: Int = NotificationManager.IMPORTANCE_DEFAULT
        var notificationChannelColor: Int? = 0
        var notificationChannelSound: Uri? = null
        var notificationChannelAudioAttributes: AudioAttributes? = null
        var lightsChannelEnable: Boolean = true
        var vibrationChannelEnable: Boolean = true
        var notificationColor: Int? = R.color.colorPrimary
        var notificationLargeIcon: Int? = 0
        var notificationSmallIcon: Int? = R.drawable.ic_stat_notificacion_logosm
        var notificationPriority: Int = NotificationCompat.PRIORITY_DEFAULT
        var notificationDefaultTitle: Int = R.string.mc_default_notification_body
        var notificationFailedMessage: Int = R.string.mc_notification_failed_message
        var notificationErrorContent: Int = R.string.mc_notification_failed_message
        var notificationIdErrorSuffix: Int = R.string.mc_failed
        var notificationInlineReplyHint: Int = R.string.mc_notification_inline_reply_hint

        fun build() = MessagingNotificationResourceProvider(this)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
