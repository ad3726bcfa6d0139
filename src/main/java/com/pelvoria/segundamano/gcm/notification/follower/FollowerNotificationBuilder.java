/*
 * Delivers new-follower pushes either as a local broadcast of the parcelable model or as a system
 * notification in the "FOLLOW" channel and group. showNotification posts a fixed-id summary on
 * Android N and later, then the follower notification keyed by the follower id. Tapping that
 * notification opens the follower's gallery through a PendingIntent that uses the same id as its
 * request code. The large icon is the model's picture fetched through Glide, or a bundled avatar
 * when the URL is absent or the load fails.
 */
package com.pelvoria.segundamano.gcm.notification.follower;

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

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.error.ExceptionTrackingImpl;
import com.pelvoria.segundamano.userGallery.UserGalleryListActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.concurrent.ExecutionException;

public class FollowerNotificationBuilder {
    public static void createNotificationChannel(final Context applicationContext, final NotificationManager notificationManager) {
        // Channels exist only from Android O; this id must match the one set on both builders
        // below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final CharSequence channelName = applicationContext.getString(R.string.followers_notification_channel_name);
            final String channelDescription = applicationContext.getString(R.string.followers_notification_channel_description);
            final NotificationChannel channel = new NotificationChannel("FOLLOW", channelName, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(channelDescription);
            notificationManager.createNotificationChannel(channel);
        }
    }

    private static PendingIntent createContentIntent(final Context applicationContext, final FollowNotificationModel model) {
        // Every argument reads the payload, so a null payload throws NullPointerException here;
        // the follower id is passed as its decimal string, e.g. 42 becomes "42".
        final Intent userGalleryIntent = UserGalleryListActivity.createIntent(
                applicationContext,
                String.valueOf(model.getPayload().getFollowerId()),
                model.getPayload().getFollowerName(),
                model.getPicture());
        // The request code is the follower id cast to int, so notifications for different
        // followers keep separate PendingIntents, and FLAG_CANCEL_CURRENT replaces only the one
        // for the same follower.
        return PendingIntent.getActivity(applicationContext, (int) model.getPayload().getFollowerId(), userGalleryIntent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    private static Bitmap loadProfileImage(final Context applicationContext, final FollowNotificationModel model) {
        // Null or empty picture URLs go straight to the bundled avatar.
        if (model.getPicture() != null && !"".equals(model.getPicture())) {
            try {
                final int profileImageSize = (int) applicationContext.getResources().getDimension(R.dimen.image_profile_size);
                // get() blocks the calling thread until the bitmap arrives; with disk caching off,
                // every notification downloads the picture again.
                return Glide.with(applicationContext)
                        .asBitmap()
                        .load(model.getPicture())
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .placeholder(R.drawable.img_avatar_without)
                        .submit(profileImageSize, profileImageSize)
                        .get();
            } catch (ExecutionException | InterruptedException e) {
                // Failures and interrupts are recorded, and then the bundled avatar is used
                // instead.
                new ExceptionTrackingImpl().trackError(e);
            }
        }
        return loadDefaultAvatar(applicationContext);
    }

    public static void broadcastNotification(final Context applicationContext, final FollowNotificationModel notification) {
        // Receivers must register for this action with LocalBroadcastManager and read the model
        // from the "follower" extra.
        final Intent intent = new Intent("com.pelvoria.segundamano.FollowerNotification");
        intent.putExtra("follower", notification);
        LocalBroadcastManager.getInstance(applicationContext.getApplicationContext()).sendBroadcast(intent);
    }

    public static void showNotification(final Context applicationContext, final FollowNotificationModel model) {
        final NotificationManager notificationManager = (NotificationManager) applicationContext.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager != null) {

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                // Summaries are posted only from Android N. The fixed id 102 makes each call
                // replace the same summary, and because it differs from the reminder summary's
                // 103, the two groups do not overwrite each other.
                notificationManager.notify(102, buildSummaryNotification(applicationContext));
            }

            final Notification notification = buildNotification(applicationContext, model);
            // the follower id doubles as the notification id
            notificationManager.notify((int) model.getPayload().getFollowerId(), notification);
        }
    }

    private static Bitmap loadDefaultAvatar(final Context applicationContext) {
        return BitmapFactory.decodeResource(applicationContext.getApplicationContext().getResources(), R.drawable.img_avatar_without);
    }

    private static Notification buildSummaryNotification(final Context applicationContext) {
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(applicationContext.getApplicationContext());
        builder.setAutoCancel(true);
        // -1 equals Notification.DEFAULT_ALL, so default sound, vibration and lights apply.
        builder.setDefaults(-1);
        builder.setColor(ContextCompat.getColor(applicationContext.getApplicationContext(), R.color.followers));
        builder.setSmallIcon(R.drawable.ic_vibbo);
        builder.setOnlyAlertOnce(true);

        builder.setChannelId("FOLLOW");
        builder.setGroup("FOLLOW");

        // Marks this as the summary for the "FOLLOW" group.
        builder.setGroupSummary(true);
        return builder.build();
    }

    private static Notification buildNotification(final Context applicationContext, final FollowNotificationModel notification) {
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(applicationContext.getApplicationContext());
        builder.setAutoCancel(true);
        builder.setDefaults(-1);
        // sentTime is 0 when the model came from FollowerPushMapper, which sets no time.
        builder.setWhen(notification.getSentTime());
        builder.setContentTitle(notification.getTitle());
        builder.setContentText(notification.getBody());
        builder.setColor(ContextCompat.getColor(applicationContext.getApplicationContext(), R.color.followers));

        final Bitmap picture = loadProfileImage(applicationContext, notification);
        builder.setLargeIcon(picture);

        builder.setSmallIcon(R.drawable.ic_vibbo);
        builder.setTicker(notification.getBody());
        builder.setOnlyAlertOnce(true);

        builder.setContentIntent(createContentIntent(applicationContext, notification));

        builder.setChannelId("FOLLOW");
        // Same group but without the summary flag, so this notification sits as a child under the
        // summary.
        builder.setGroup("FOLLOW");
        return builder.build();
    }
}
