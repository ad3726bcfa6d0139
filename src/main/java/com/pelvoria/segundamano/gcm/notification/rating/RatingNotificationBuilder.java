/*
 * Turns rating events into Android notifications or an in-app broadcast. notifyBuyerRated and
 * notifySellerRated each get the system NotificationManager, post a group summary under the fixed
 * id 101, then post the rating notification itself, whose large icon is an avatar fetched
 * synchronously with Glide. broadcastRatingBuyer instead sends the buyer view model through
 * LocalBroadcastManager for an open screen to handle. Every notification uses the RATING channel
 * and group, so createRatingChannel must run before anything is posted on API 26 and up. The
 * methods are static and keep no state between calls.
 */
package com.pelvoria.segundamano.gcm.notification.rating;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pelvoria.segundamano.MainActivity;
import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.rating.dto.UserRatingBuyerViewModel;
import com.pelvoria.segundamano.rating.dto.UserRatingSellerNotificationModel;
import com.bumptech.glide.Glide;

import java.util.concurrent.ExecutionException;

public class RatingNotificationBuilder {
    /**
     * Action of the local broadcast; receivers must register for this exact string to get the
     * buyer view model.
     */
    public static final String RATING_NOTIFICATION = "com.pelvoria.segundamano.RatingNotificationBuilder";
    /**
     * Serves as both the channel id and the group key, so every rating notification lands in one
     * channel and bundles under one summary.
     */
    private static final String RATING_CHANNEL_ID = "RATING";

    /**
     * Below API 26 this does nothing, and NotificationCompat ignores channel ids on those
     * releases.
     */
    public static void createRatingChannel(Context context, NotificationManager notificationManager) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Create the NotificationChannel, but only on API 26+ because
            // the NotificationChannel class is new and not in the support library
            CharSequence name = context.getString(R.string.rating_notification_channel_name);
            String description = context.getString(R.string.rating_notification_channel_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(RATING_CHANNEL_ID, name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * The fixed id 101 makes each call replace the earlier summary instead of adding another.
     * Below API 24 no summary is posted, and rating notifications stand alone.
     */
    private static void showRatingNotification(Context context, NotificationManager notificationManager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            notificationManager.notify(101, buildRatingNotification(context));
        }
    }

    private static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * A null model sends nothing. The model goes in the "userRatingBuyerViewModel" extra, the same
     * key the tap intent uses, so a receiver and MainActivity read it the same way.
     */
    public static void broadcastRatingBuyer(Context context, UserRatingBuyerViewModel userRatingBuyerViewModel) {
        if (userRatingBuyerViewModel != null) {
            Intent intent = new Intent(RATING_NOTIFICATION);
            intent.putExtra("userRatingBuyerViewModel", userRatingBuyerViewModel);
            LocalBroadcastManager
                    .getInstance(context.getApplicationContext())
                    .sendBroadcast(intent);
        }
    }

    /**
     * The notification id is the hash of the rating id, so a second push for the same rating
     * replaces the first instead of stacking. The model must be non-null.
     */
    public static void notifyBuyerRated(Context context, UserRatingBuyerViewModel userRatingBuyerViewModel) {
        NotificationManager notificationManager = getNotificationManager(context);
        showRatingNotification(context, notificationManager);
        notificationManager.notify(userRatingBuyerViewModel.getRatingId().hashCode(), buildBuyerRatedNotification(context, userRatingBuyerViewModel));
    }

    /**
     * The title resource's placeholders are filled with the seller name first and the ad subject
     * second.
     */
    private static String buildBuyerTitle(Context context, UserRatingBuyerViewModel buyerViewModel) {
        return String.format(context.getString(R.string.rating_seller_push_title),
                buyerViewModel.getSellerName(), buyerViewModel.getAdSubject());
    }

    /**
     * Follows the same order as notifyBuyerRated, but the id is the model's hashCode, which is
     * also the tap intent's request code.
     */
    public static void notifySellerRated(Context context,
                                         UserRatingSellerNotificationModel userRatingSellerNotificationModel) {
        NotificationManager notificationManager = getNotificationManager(context);
        showRatingNotification(context, notificationManager);
        notificationManager.notify(userRatingSellerNotificationModel.hashCode(), buildSellerRatedNotification(context, userRatingSellerNotificationModel));
    }

    /**
     * A null or empty URL, a failed load and an interrupted wait all fall back to the bundled
     * default avatar. The request is sized to image_profile_size in pixels, and get() blocks the
     * calling thread until the image arrives or fails.
     */
    private static Bitmap loadAvatarBitmap(Context context,
                                           String avatarUrl) {

        Bitmap image;
        if (avatarUrl != null && !"".equals(avatarUrl)) {
            try {
                // getDimension gives pixels as a float and the cast truncates, so 96.5 becomes 96.
                int mSize = (int) context.getResources().getDimension(R.dimen.image_profile_size);
                image = Glide
                        .with(context)
                        .asBitmap()
                        .load(avatarUrl)
                        .placeholder(R.drawable.img_avatar_without)
                        .submit(mSize, mSize)
                        .get();
            } catch (ExecutionException e) {
                image = loadDefaultAvatar(context);
            } catch (InterruptedException e) {
                image = loadDefaultAvatar(context);
            }
        } else {
            image = loadDefaultAvatar(context);
        }
        return image;
    }

    /**
     * Opens MainActivity with fragment value 13 and no rating data. hash becomes the request code,
     * which keeps pending intents with different hashes apart.
     */
    private static PendingIntent createMainPendingIntent(Context context,
                                                         int hash) {
        Intent notificationIntent = createMainActivityIntent(context, 13);
        return getActivityPendingIntent(context, notificationIntent, hash);
    }

    /**
     * Works like createMainPendingIntent but also carries the buyer view model, with the model's
     * hashCode as the request code.
     */
    private static PendingIntent createBuyerPendingIntent(Context context,
                                                          UserRatingBuyerViewModel userRatingBuyerViewModel) {
        Intent rateSellerIntent = createMainActivityIntent(context, 13);
        rateSellerIntent.putExtra("userRatingBuyerViewModel", userRatingBuyerViewModel);

        return getActivityPendingIntent(
                context, rateSellerIntent, userRatingBuyerViewModel.hashCode());
    }

    @NonNull
    private static Bitmap loadDefaultAvatar(Context context) {
        return BitmapFactory.decodeResource(context.getApplicationContext()
                .getResources(), R.drawable.img_avatar_without);
    }

    /**
     * The value is stored as the "fragmentTo" extra. With CLEAR_TOP, if MainActivity is already in
     * the task, the activities above it are closed rather than a new copy being pushed on top.
     */
    @NonNull
    private static Intent createMainActivityIntent(Context context, int messagesFragment) {
        Intent notificationIntent = new Intent(
                context, MainActivity.class);
        notificationIntent.putExtra("fragmentTo", messagesFragment);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return notificationIntent;
    }

    /**
     * FLAG_CANCEL_CURRENT cancels a matching pending intent with the same request code before
     * creating this one, so the newest extras take effect.
     */
    @NonNull
    private static PendingIntent getActivityPendingIntent(Context context, Intent target, int requestCode) {
        return PendingIntent.getActivity(
                context,
                requestCode,
                target,
                PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * The summary has no text and shares the rating group key. With setOnlyAlertOnce it stays
     * silent when it is re-posted while still shown.
     */
    private static Notification buildRatingNotification(Context context) {
        NotificationCompat.Builder notificationBuilder = new NotificationCompat
                .Builder(
                context.getApplicationContext());
        notificationBuilder.setGroupSummary(true);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setColor(
                ContextCompat.getColor(context.getApplicationContext(), R.color.egg));
        notificationBuilder.setSmallIcon(
                R.drawable.ic_vibbo);
        notificationBuilder.setDefaults(Notification.DEFAULT_ALL);
        notificationBuilder.setGroup(RATING_CHANNEL_ID);
        notificationBuilder.setChannelId(RATING_CHANNEL_ID);
        notificationBuilder.setOnlyAlertOnce(true);
        return notificationBuilder.build();
    }

    /**
     * The message serves as both text and ticker, and tapping opens MainActivity without rating
     * data. The avatar is loaded here, so building blocks until Glide finishes.
     */
    private static Notification buildSellerRatedNotification(Context context,
                                                             UserRatingSellerNotificationModel userRatingSellerNotificationModel) {
        NotificationCompat.Builder mBuilder = new NotificationCompat
                .Builder(
                context.getApplicationContext());

        mBuilder.setGroupSummary(false);
        mBuilder.setAutoCancel(true);
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setContentText(userRatingSellerNotificationModel.getMessage());
        mBuilder.setColor(ContextCompat.getColor(context.getApplicationContext(), R.color.egg));
        mBuilder.setLargeIcon(loadAvatarBitmap(context, userRatingSellerNotificationModel.getAvatarUrl()));
        mBuilder.setSmallIcon(R.drawable.ic_vibbo);
        mBuilder.setTicker(userRatingSellerNotificationModel.getMessage());
        mBuilder.setDefaults(Notification.DEFAULT_ALL);
        mBuilder.setGroup(RATING_CHANNEL_ID);
        mBuilder.setChannelId(RATING_CHANNEL_ID);
        mBuilder.setContentIntent(createMainPendingIntent(context, userRatingSellerNotificationModel.hashCode()));

        return mBuilder.build();
    }

    /**
     * Title and ticker come from buildBuyerTitle, the body text from a fixed resource and the
     * large icon from the seller picture URL. Tapping opens MainActivity with the buyer view
     * model.
     */
    private static Notification buildBuyerRatedNotification(Context context,
                                                            UserRatingBuyerViewModel userRatingBuyerViewModel) {
        String title = buildBuyerTitle(context, userRatingBuyerViewModel);
        NotificationCompat.Builder mBuilder = new NotificationCompat
                .Builder(
                context.getApplicationContext());

        mBuilder.setGroupSummary(false);
        mBuilder.setAutoCancel(true);
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setTicker(title);
        mBuilder.setContentText(context.getString(R.string.rating_seller_push_text));
        mBuilder.setColor(ContextCompat.getColor(context.getApplicationContext(), R.color.egg));
        mBuilder.setLargeIcon(loadAvatarBitmap(context, userRatingBuyerViewModel.getSellerPictureUrl()));
        mBuilder.setSmallIcon(R.drawable.ic_vibbo);
        mBuilder.setContentTitle(title);
        mBuilder.setDefaults(Notification.DEFAULT_ALL);
        mBuilder.setContentIntent(createBuyerPendingIntent(context, userRatingBuyerViewModel));
        mBuilder.setGroup(RATING_CHANNEL_ID);
        mBuilder.setChannelId(RATING_CHANNEL_ID);
        return mBuilder.build();
    }
}
