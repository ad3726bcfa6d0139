/*
 * Posts a system notification for each Knocker notification it receives, unless it was built to
 * stay silent while the app is in the foreground. It creates its channel on first use and points
 * the tap at the launcher activity. The notification and its pending intent are both keyed by the
 * hash of the notification id, and the class is built only through its Builder.
 */
package com.oblera.knocker.android.defaults;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.oblera.knocker.android.KnockerNotificationHandler;
import com.oblera.knocker.android.model.KnockerNotification;

/**
 * Shows a Knocker notification with its title and body; a tap opens the app's launcher activity
 * with the notification id under knocker_notification_read_id, which Knocker reports as read.
 */
public class DefaultKnockerNotificationHandler implements KnockerNotificationHandler {
    static final String CHANNEL_ID = "KNOCKER";

    private final int smallIcon;
    private final boolean onlyInBackground;

    private DefaultKnockerNotificationHandler(Builder builder) {
        this.smallIcon = builder.smallIcon;
        this.onlyInBackground = builder.onlyInBackground;
    }

    @Override
    public void handleNotificationReceived(Context context, KnockerNotification notification, boolean appForeground) {
        // With onlyInBackground set, messages that arrive in the foreground stop here and nothing
        // is shown.
        if (onlyInBackground && appForeground) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without the notification service there is nowhere to post the notification.
        if (notificationManager == null) {
            return;
        }
        // Channels exist from Android 8.0 onward. The channel is created once, named after the app
        // label, and reused after that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager.getNotificationChannel(CHANNEL_ID) == null) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // An app with no launcher activity still gets a tap intent, an empty one.
        if (intent == null) {
            intent = new Intent();
        }
        // This key must match ForegroundCheck.KNOCKER_NOTIFICATION_READ_ID, which is read when the
        // opened activity is created and then reported as read.
        intent.putExtra("knocker_notification_read_id", notification.getNotificationId());
        // This hash is both the request code and the notification id. A notification with the same
        // id therefore replaces the earlier one, and FLAG_UPDATE_CURRENT gives its pending intent
        // the new extras.
        int id = notification.getNotificationId().hashCode();
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(smallIcon)
                .setContentTitle(notification.getTitle())
                .setContentText(notification.getBody())
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        notificationManager.notify(id, builder.build());
    }

    public static class Builder {
        private final int smallIcon;
        /**
         * By default, notifications are shown in the foreground and the background alike.
         */
        private boolean onlyInBackground = false;

        public Builder(int smallIcon) {
            this.smallIcon = smallIcon;
        }

        public Builder onlyInBackground(boolean onlyInBackground) {
            this.onlyInBackground = onlyInBackground;
            return this;
        }

        public DefaultKnockerNotificationHandler build() {
            return new DefaultKnockerNotificationHandler(this);
        }
    }
}
