/*
 * Posts saved-search notifications that open the matching filtered search when tapped.
 * notifyFavoriteSearch posts a group summary under the fixed id 104. Then, if the payload has a
 * search id, it posts one notification keyed by that id's hash, so a later push for the same
 * search replaces the earlier one. The tap intent rebuilds a VibboFilteredSearch from the payload
 * filters and sort order and hands it to MainActivity. createSavedSearchChannel must have
 * registered the FAVORITE_SEARCH channel before anything is posted on API 26 and up.
 */
package com.pelvoria.segundamano.gcm.notification.searches;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.pelvoria.segundamano.MainActivity;
import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.error.ExceptionTrackingImpl;
import com.pelvoria.segundamano.searches.models.VibboFilteredSearch;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class FavoriteSearchNotificationBuilder {
    /**
     * Serves as both the channel id and the group key.
     */
    private static final String FAVORITE_SEARCH_CHANNEL_ID = "FAVORITE_SEARCH";

    public static void createSavedSearchChannel(Context context, NotificationManager notificationManager) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Create the NotificationChannel, but only on API 26+ because
            // the NotificationChannel class is new and not in the support library
            CharSequence name = context.getString(R.string.saved_search_notification_channel_name);
            String description = context.getString(R.string.saved_search_notification_channel_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(FAVORITE_SEARCH_CHANNEL_ID, name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * The fixed id 104 means each call replaces the earlier summary; below API 24 no summary is
     * posted.
     */
    private static void showSavedSearchNotification(Context context, NotificationManager notificationManager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            notificationManager.notify(104, buildSavedSearchNotification(context));
        }
    }

    /**
     * With CLEAR_TOP and SINGLE_TOP together, a MainActivity already in the task is kept and
     * receives the intent through onNewIntent, and the activities above it are closed.
     */
    private static PendingIntent createSearchPendingIntent(Context context, FavoriteSearchNotificationModel favoriteSearchNotificationModel) {
        Intent applicationIntent = new Intent(context,
                MainActivity.class);

        applicationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        applicationIntent.putExtra("fragmentTo", 1);

        VibboFilteredSearch filteredSearch = buildFilteredSearch(favoriteSearchNotificationModel);
        // The cast selects the Parcelable overload of putExtra, so the search is parceled.
        applicationIntent.putExtra("filteredSearch", (Parcelable) filteredSearch);
        applicationIntent.putExtra("navigationOrigin", "pushFavoriteSearch");

        // The request code is the filtered search's hashCode, and FLAG_CANCEL_CURRENT replaces an
        // older pending intent with the same code so the newest filters apply.
        return PendingIntent.getActivity(context, filteredSearch.hashCode(), applicationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * The per-search notification needs a non-null payload and search id, because its id is the
     * search id's hash. Without them, only the summary is posted.
     */
    public static void notifyFavoriteSearch(Context context, FavoriteSearchNotificationModel favoriteSearchNotificationModel) {
        NotificationManager notificationManager = (NotificationManager) context.getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        showSavedSearchNotification(context, notificationManager);
        if (notificationManager != null
                && favoriteSearchNotificationModel.getPayload() != null
                && favoriteSearchNotificationModel.getPayload().getSearchId() != null) {
            notificationManager.notify(favoriteSearchNotificationModel.getPayload().getSearchId().hashCode(), buildFavoriteSearchNotification(context, favoriteSearchNotificationModel));
        }
    }

    /**
     * A non-empty picture URL is fetched at default_push_image_size pixels, skipping the disk
     * cache, and get() blocks until the image loads. Failures are reported to
     * ExceptionTrackingImpl and, like a null or empty URL, fall back to the launcher icon.
     */
    private static Bitmap loadPushImage(Context context, FavoriteSearchNotificationModel favoriteSearchNotificationModel) {

        Bitmap image;
        if (!TextUtils.isEmpty(favoriteSearchNotificationModel.getPicture())) {
            try {
                int mSize = (int) context.getResources().getDimension(R.dimen.default_push_image_size);
                image = Glide.with(context)
                        .asBitmap()
                        .load(favoriteSearchNotificationModel.getPicture())
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .placeholder(R.drawable.ic_launcher)
                        .submit(mSize, mSize).get();

            } catch (ExecutionException e) {
                image = loadDefaultIcon(context);
                new ExceptionTrackingImpl().trackError(e);
            } catch (InterruptedException e) {
                image = loadDefaultIcon(context);
                new ExceptionTrackingImpl().trackError(e);
            }
        } else {
            image = loadDefaultIcon(context);
        }
        return image;
    }

    /**
     * Copies the payload filters into a new HashMap, then sets the order_by value as the "sort"
     * filter. The payload and its filter map must be non-null.
     */
    @NonNull
    private static VibboFilteredSearch buildFilteredSearch(FavoriteSearchNotificationModel favoriteSearchNotificationModel) {

        HashMap<String, String> filters = new HashMap<>();
        for (Map.Entry<String, String> pushFilter : favoriteSearchNotificationModel.getPayload().getFilters().entrySet()) {
            filters.put(pushFilter.getKey(), pushFilter.getValue());
        }

        VibboFilteredSearch filteredSearch = new VibboFilteredSearch(filters, "", "", "");
        filteredSearch.setFilter("sort", favoriteSearchNotificationModel.getPayload().getOrderBy());
        return filteredSearch;
    }

    /**
     * The summary shares the group key and alerts only once while it is shown, so re-posting it
     * with each push stays silent.
     */
    private static Notification buildSavedSearchNotification(Context context) {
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
        notificationBuilder.setGroup(FAVORITE_SEARCH_CHANNEL_ID);
        notificationBuilder.setChannelId(FAVORITE_SEARCH_CHANNEL_ID);
        notificationBuilder.setOnlyAlertOnce(true);
        return notificationBuilder.build();
    }

    @NonNull
    private static Bitmap loadDefaultIcon(Context context) {
        return BitmapFactory.decodeResource(context.getApplicationContext()
                .getResources(), R.drawable.ic_launcher);
    }

    /**
     * Title and body come straight from the push, and the body is repeated as the ticker. The
     * large icon comes from loadPushImage, so building blocks on the image load.
     */
    private static Notification buildFavoriteSearchNotification(Context context, FavoriteSearchNotificationModel favoriteSearchNotificationModel) {
        NotificationCompat.Builder mBuilder = new NotificationCompat
                .Builder(
                context.getApplicationContext());

        mBuilder.setGroupSummary(false);
        mBuilder.setAutoCancel(true);
        mBuilder.setContentTitle(favoriteSearchNotificationModel.getTitle());
        mBuilder.setContentText(favoriteSearchNotificationModel.getBody());
        mBuilder.setColor(ContextCompat.getColor(context.getApplicationContext(), R.color.egg));
        mBuilder.setLargeIcon(loadPushImage(context, favoriteSearchNotificationModel));
        mBuilder.setSmallIcon(R.drawable.ic_vibbo);
        mBuilder.setTicker(favoriteSearchNotificationModel.getBody());
        mBuilder.setDefaults(Notification.DEFAULT_ALL);
        mBuilder.setContentIntent(createSearchPendingIntent(context, favoriteSearchNotificationModel));
        mBuilder.setGroup(FAVORITE_SEARCH_CHANNEL_ID);
        mBuilder.setChannelId(FAVORITE_SEARCH_CHANNEL_ID);
        return mBuilder.build();
    }
}
