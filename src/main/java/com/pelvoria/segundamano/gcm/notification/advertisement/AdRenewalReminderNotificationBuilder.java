/*
 * Delivers ad renewal reminders either as a local broadcast carrying the parcelable model or as a
 * system notification in the "AD_RENEWAL_REMINDER" channel and group. showNotification posts a
 * fixed-id group summary on Android N and later, then the reminder itself; the reminder's
 * notification id and its tap PendingIntent request code both come from the advertisement id. The
 * reminder's large icon is fetched from the picture URL through Glide, with a bundled image as
 * fallback.
 */
package com.pelvoria.segundamano.gcm.notification.advertisement;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pelvoria.segundamano.MainActivity;
import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.error.ExceptionTrackingImpl;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.concurrent.ExecutionException;

public class AdRenewalReminderNotificationBuilder {
    public static void createNotificationChannel(final Context applicationContext, final NotificationManager notificationManager) {
        // Channels exist only from Android O; on older versions the channel id set on the builders
        // is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final CharSequence channelName = applicationContext.getString(R.string.myads_renew_ad_notification_channel_name);
            final String channelDescription = applicationContext.getString(R.string.myads_renew_ad_notification_channel_description);
            // This id must match the channel id set in buildNotification and
            // buildSummaryNotification.
            final NotificationChannel channel = new NotificationChannel("AD_RENEWAL_REMINDER", channelName, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(channelDescription);
            notificationManager.createNotificationChannel(channel);
        }
    }

    private static Bitmap loadPushImage(final Context applicationContext, final AdRenewReminderNotificationModel model) {
        // Null and empty URLs skip the network load and go straight to the default image.
        if (model.getPicture() != null && !"".equals(model.getPicture())) {
            try {
                final int pushImageSize = (int) applicationContext.getResources().getDimension(R.dimen.default_push_image_size);
                // submit().get() blocks the calling thread until Glide returns the bitmap, and
                // with the disk cache off, each reminder fetches its picture again.
                return Glide.with(applicationContext)
                        .asBitmap()
                        .load(model.getPicture())
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .placeholder(R.drawable.img_nofoto)
                        .submit(pushImageSize, pushImageSize)
                        .get();
            } catch (final ExecutionException | InterruptedException e) {
                // A failed or interrupted load is recorded and then falls through, so the
                // notification still gets the bundled image.
                new ExceptionTrackingImpl().trackError(e);
            }
        }
        return loadDefaultImage(applicationContext);
    }

    public static void broadcastNotification(final Context applicationContext, final AdRenewReminderNotificationModel notification) {
        // Receivers must register for this exact action with LocalBroadcastManager and read the
        // model from the "adRenewal" extra.
        final Intent intent = new Intent("com.pelvoria.segundamano.AdRenewalReminderNotification");
        intent.putExtra("adRenewal", notification);
        LocalBroadcastManager.getInstance(applicationContext.getApplicationContext()).sendBroadcast(intent);
    }

    public static void showNotification(final Context applicationContext, final AdRenewReminderNotificationModel model) {
        final NotificationManager notificationManager = (NotificationManager) applicationContext.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager != null) {

            // Group summaries are posted only from Android N; reusing id 103 makes each call
            // replace the earlier summary instead of adding another.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                notificationManager.notify(103, buildSummaryNotification(applicationContext));
            }

            final Notification notification = buildNotification(applicationContext, model);
            // the advertisement id doubles as the notification id
            notificationManager.notify((int) model.getPayload().getAdvertisementId(), notification);
        }
    }

    /**
     * The request code is the reminder's notification id, so each reminder keeps its own
     * PendingIntent; FLAG_CANCEL_CURRENT replaces only that reminder's earlier one.
     */
    private static PendingIntent createContentIntent(final Context applicationContext, final int requestCode) {
        final Intent intent = new Intent(applicationContext, MainActivity.class);
        intent.putExtra("fragmentTo", 10);
        // Tapping opens MainActivity with "fragmentTo" set to 10; the flags ask for the existing
        // activities in its task to be cleared.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return PendingIntent.getActivity(applicationContext, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    private static Notification buildSummaryNotification(final Context applicationContext) {
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(applicationContext.getApplicationContext());
        builder.setAutoCancel(true);
        // -1 sets every default bit, the same value as Notification.DEFAULT_ALL, so sound,
        // vibration and lights follow the system defaults.
        builder.setDefaults(-1);
        builder.setColor(ContextCompat.getColor(applicationContext.getApplicationContext(), R.color.razzmatazz));
        builder.setSmallIcon(R.drawable.ic_vibbo);
        // Because the summary keeps id 103, it alerts only when it is not already showing; reposts
        // update it silently.
        builder.setOnlyAlertOnce(true);
        builder.setChannelId("AD_RENEWAL_REMINDER");
        builder.setGroup("AD_RENEWAL_REMINDER");
        // Marks this as the summary that collapses the notifications in the "AD_RENEWAL_REMINDER"
        // group.
        builder.setGroupSummary(true);
        return builder.build();
    }

    private static Bitmap loadDefaultImage(final Context applicationContext) {
        return BitmapFactory.decodeResource(applicationContext.getApplicationContext().getResources(), R.drawable.img_nofoto);
    }

    private static Notification buildNotification(final Context applicationContext, final AdRenewReminderNotificationModel notification) {
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(applicationContext.getApplicationContext());
        builder.setAutoCancel(true);
        builder.setDefaults(-1);
        builder.setContentTitle(notification.getTitle());
        builder.setContentText(notification.getBody());
        builder.setColor(ContextCompat.getColor(applicationContext.getApplicationContext(), R.color.razzmatazz));

        final Bitmap picture = loadPushImage(applicationContext, notification);
        builder.setLargeIcon(picture);

        builder.setSmallIcon(R.drawable.ic_vibbo);
        builder.setTicker(notification.getBody());
        builder.setOnlyAlertOnce(true);

        // This is the same id passed to notify, so each advertisement gets its own PendingIntent.
        // The long-to-int cast keeps only the low 32 bits, so ids 5 and 4294967301 share one slot.
        builder.setContentIntent(createContentIntent(applicationContext, (int) notification.getPayload().getAdvertisementId()));

        builder.setChannelId("AD_RENEWAL_REMINDER");
        builder.setGroup("AD_RENEWAL_REMINDER");
        return builder.build();
    }
}
