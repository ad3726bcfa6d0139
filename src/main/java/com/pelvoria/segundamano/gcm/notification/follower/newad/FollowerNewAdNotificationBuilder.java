/*
 * Builds and posts the notification for a new ad from a followed user. show builds the ad
 * notification first, which may block while Glide fetches the ad picture and the poster's profile
 * picture. It then posts a per-user group summary and finally the ad notification itself. All
 * notifications of one poster share the group tag "FOLLOW_NEW_AD_" plus the user id, so the system
 * bundles them under that summary. On Android O and later the channel made by createChannel has to
 * exist before these notifications can show.
 */
package com.pelvoria.segundamano.gcm.notification.follower.newad;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.adDetail.views.SimpleAdDetailActivity;
import com.pelvoria.segundamano.error.ExceptionTrackingImpl;
import com.bumptech.glide.Glide;
import com.pelvoria.segundamano.utils.glide.VariableWidthModel;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.concurrent.ExecutionException;

public class FollowerNewAdNotificationBuilder {
    /**
     * Channels only exist from Android O, so older versions return at once. The id "FOLLOW_NEW_AD"
     * must stay equal to the one set in buildNotification and buildGroupSummary, or those
     * notifications have no channel to post to.
     */
    public static void createChannel(Context applicationContext, NotificationManager notificationManager) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        CharSequence name = applicationContext.getString(R.string.followers_new_ad_notification_channel_name);
        String description = applicationContext.getString(R.string.followers_new_ad_notification_channel_description);
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel channel = new NotificationChannel("FOLLOW_NEW_AD", name, importance);
        channel.setDescription(description);
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * The title and ticker come from the body text and the content line from the price. Tapping
     * the notification opens the ad by its list id.
     */
    private static Notification buildNotification(Context context, FollowerNewAdNotificationPayloadModel payload) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext());
        builder.setAutoCancel(true);

        // -1 turns on every default at once: sound, vibration and lights.
        builder.setDefaults(-1);
        builder.setContentTitle(getBodyText(payload));
        builder.setContentText(getPriceText(context, payload));
        builder.setColor(ContextCompat.getColor(context.getApplicationContext(), R.color.followers));
        builder.setSmallIcon(R.drawable.ic_vibbo);
        builder.setTicker(getBodyText(payload));
        builder.setOnlyAlertOnce(true);
        builder.setContentIntent(createContentIntent(context, payload));
        builder.setChannelId("FOLLOW_NEW_AD");
        builder.setGroup(getGroupTag(payload));

        // Only a null image skips the big picture. An empty one still gets the style, and
        // loadBigPicture then falls back to the no-photo drawable; the profile icon below behaves
        // the same way with the avatar drawable.
        if (payload.getImage() != null) {
            builder.setStyle(createBigPictureStyle(context, payload));
        }

        if (payload.getUserProfilePic() != null) {
            builder.setLargeIcon(loadProfileIcon(context, payload));
        }
        return builder.build();
    }

    /**
     * Carries no text; on Android N and later it stands for the poster's group, and the grouped
     * children fold under it.
     */
    private static Notification buildGroupSummary(Context context, FollowerNewAdNotificationPayloadModel payload) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext());
        builder.setAutoCancel(true);

        builder.setDefaults(-1);
        builder.setColor(ContextCompat.getColor(context.getApplicationContext(), R.color.followers));
        builder.setSmallIcon(R.drawable.ic_vibbo);
        builder.setOnlyAlertOnce(true);
        builder.setGroup(getGroupTag(payload));
        builder.setChannelId("FOLLOW_NEW_AD");
        builder.setGroupSummary(true);
        return builder.build();
    }

    // Private static methods
    private static String getBodyText(FollowerNewAdNotificationPayloadModel payload) {
        return payload.getBody();
    }

    /**
     * A null or empty price gives an empty line; otherwise the price fills the placeholder of the
     * resource string.
     */
    private static String getPriceText(Context context, FollowerNewAdNotificationPayloadModel payload) {
        if (payload.getPrice() == null || payload.getPrice().isEmpty()) {
            return "";
        }
        return context.getString(R.string.notification_new_ad_follower_price, payload.getPrice());
    }

    private static PendingIntent createContentIntent(Context context, FollowerNewAdNotificationPayloadModel payload) {
        Intent adDetailviews = SimpleAdDetailActivity.createIntent(context, payload.getListId());
        adDetailviews.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The list id is the request code, so each ad keeps its own PendingIntent and
        // FLAG_UPDATE_CURRENT only refreshes the extras for that same ad. listId must parse as a
        // long, and the int cast keeps its low 32 bits.
        return PendingIntent.getActivity(context, (int) Long.parseLong(payload.getListId()), adDetailviews, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static NotificationCompat.Style createBigPictureStyle(Context context, FollowerNewAdNotificationPayloadModel payload) {
        NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
        style.bigPicture(loadBigPicture(context, payload));
        return style;
    }

    /**
     * For user id "42" the tag is "FOLLOW_NEW_AD_42".
     */
    private static String getGroupTag(FollowerNewAdNotificationPayloadModel payload) {
        return "FOLLOW_NEW_AD_" + payload.getUserId();
    }

    private static void postGroupSummary(Context context, FollowerNewAdNotificationPayloadModel payload, NotificationManager notificationManager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Notification groupSummary = buildGroupSummary(context, payload);
            // The id is 103 plus the low 32 bits of the user id, so user "42" gets summary id 145.
            // A later ad from the same poster replaces that summary instead of adding another.
            // userId must parse as a long.
            notificationManager.notify(103 + Long.valueOf(payload.getUserId()).intValue(), groupSummary);
        }
    }

    private static Bitmap loadResourceBitmap(Context context, int resourceId) {
        return BitmapFactory.decodeResource(context.getApplicationContext().getResources(), resourceId);
    }

    private static Bitmap loadBigPicture(Context context, FollowerNewAdNotificationPayloadModel payload) {
        if (payload.getImage() != null && !payload.getImage().isEmpty()) {
            try {
                // getDimension gives pixels as a float; the cast drops the fraction, and the
                // picture is requested as a square of that size.
                int imageSize = (int) context.getResources().getDimension(R.dimen.image_notification_big_size);
                String imagePath = payload.getImage();
                // Drops a leading slash so appendEncodedPath does not leave a double slash:
                // "/a/b.jpg" becomes "a/b.jpg" after the base URL.
                if (imagePath.startsWith("/")) {
                    imagePath = imagePath.substring(1, imagePath.length());
                }

                Uri uri = Uri.parse(Constants.largeImagesUrl)
                        .buildUpon()
                        .appendEncodedPath(imagePath)
                        .build();

                VariableWidthModel variableWidticModel = new VariableWidthModel(uri.toString());

                // submit().get() blocks the calling thread until Glide finishes. Nothing is read
                // from or written to the disk cache for this load.
                return Glide.with(context)
                        .asBitmap()
                        .load(variableWidticModel)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .placeholder(R.drawable.img_nofoto)
                        .submit(imageSize, imageSize)
                        .get();

            } catch (final ExecutionException | InterruptedException e) {
                // A failed or interrupted load is reported and falls through to the bundled
                // no-photo image.
                new ExceptionTrackingImpl().trackError(e);
            }
        }
        return loadResourceBitmap(context, R.drawable.img_nofoto);
    }

    private static Bitmap loadProfileIcon(Context context, FollowerNewAdNotificationPayloadModel payload) {
        if (payload.getUserProfilePic() != null && !payload.getUserProfilePic().isEmpty()) {
            try {
                int imageSize = (int) context.getResources().getDimension(R.dimen.image_profile_size);
                // Same blocking load as the big picture, except the profile picture string goes to
                // Glide as it is, with the avatar drawable as fallback.
                return Glide.with(context)
                        .asBitmap()
                        .load(payload.getUserProfilePic())
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .placeholder(R.drawable.img_avatar_without)
                        .submit(imageSize, imageSize)
                        .get();

            } catch (final ExecutionException | InterruptedException e) {
                new ExceptionTrackingImpl().trackError(e);
            }
        }
        return loadResourceBitmap(context, R.drawable.img_avatar_without);
    }

    // Public interface
    public static void show(Context context, FollowerNewAdNotificationPayloadModel payload) {
        NotificationManager notificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = buildNotification(context, payload);
        // The summary goes out before the child notification, and both carry the same group tag
        // from getGroupTag.
        postGroupSummary(context, payload, notificationManager);
        if (notificationManager != null) {
            // The low 32 bits of the list id serve as this id and as the content intent's request
            // code. A second push for the same ad therefore replaces its notification.
            notificationManager.notify((int) Long.parseLong(payload.getListId()), notification);
        }
    }
}
