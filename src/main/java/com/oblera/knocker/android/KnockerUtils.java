/*
 * Provides static helpers that build the PendingIntents and notification actions for snooze and
 * dismiss. All of them target KnockerBroadcastReceiver with one of the three action strings and
 * carry the ids as extras. snoozeNotification instead schedules a later ACTION_DISPLAY_SNOOZED
 * broadcast through AlarmManager. Each PendingIntent gets a fresh request code from getNextId, so
 * intents that differ only in their extras are not collapsed by the system into one.
 */
package com.oblera.knocker.android;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.oblera.knocker.android.defaults.SnoozeParams;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class KnockerUtils {
    /**
     * Snooze items should be sent to their corresponding Broadcast Receiver
     */
    public static final String ACTION_SNOOZE = "com.oblera.knocker.snooze";
    public static final String ACTION_DISMISS = "com.oblera.knocker.dismiss";
    public static final String ACTION_DISPLAY_SNOOZED = "com.oblera.knocker.displaysnoozed";

    private static final String TAG = KnockerUtils.class.getSimpleName();
    /**
     * Shared counter for the request codes handed out by getNextId. It starts at the current epoch
     * seconds modulo the constant, so the start lies between zero and one less than the constant
     * and changes between process starts.
     */
    private static final AtomicInteger NOTIF_ID = new AtomicInteger((int) (System.currentTimeMillis() / 1000L % 1073741823L));

    private KnockerUtils() {
        // This class is not instantiable
    }

    /**
     * Creates a Pending Intent with the dismiss action for the referenced notification
     */
    public static PendingIntent createDismissIntent(Context context, String
            knockerNotificationDismissedId) {
        Intent intent = new Intent(context, KnockerBroadcastReceiver.class);
        intent.setAction(ACTION_DISMISS);
        intent.putExtra("knocker_notification_dismissed_id",
                knockerNotificationDismissedId);
        // A fresh request code keeps this dismiss intent apart from earlier ones that carry
        // another id.
        return PendingIntent.getBroadcast(context.getApplicationContext(), getNextId(), intent,
                0);
    }

    public static NotificationCompat.Action createSnoozeAction(Context context,
                                                               int knockerNotificationId, String
                                                                       knockerSnoozedId, SnoozeParams
                                                                       snoozeParams) {
        PendingIntent pendingIntent = createSnoozeIntent(context, knockerNotificationId,
                knockerSnoozedId, snoozeParams.getTimeToSnooze());
        String snoozeText;
        // A literal snooze text wins, and the string resource is resolved only when that text is
        // null. For example, text "Later" is used as is even when a resource id is set.
        if (snoozeParams.getTextSnooze() == null) {
            snoozeText = context.getString(snoozeParams.getResTextSnooze());
        } else {
            snoozeText = snoozeParams.getTextSnooze();
        }
        return new NotificationCompat.Action(snoozeParams.getIconSnooze(), snoozeText, pendingIntent);
    }

    /**
     * Create a PendingIntent to snooze the referenced notification for the given quantity of
     * time
     */
    @SuppressWarnings("SameParameterValue")
    public static PendingIntent createSnoozeIntent(Context context, String knockerSnoozedId,
                                                   long timeToSnooze, TimeUnit units) {
        // -1 means no notification id; the private overload then adds no knocker_notification_id
        // extra at all.
        return createSnoozeIntent(context, -1, knockerSnoozedId, timeToSnooze, units);
    }

    /**
     * Creates a Pending Intent to snooze a single notification
     */
    @SuppressWarnings("SameParameterValue")
    public static PendingIntent createSnoozeIntent(Context context, int knockerNotificationId,
                                                   String knockerNotificationSnoozedId,
                                                   long timeToSnooze, TimeUnit units) {
        // Converts the delay to milliseconds here, so 5 with TimeUnit.MINUTES becomes 300000.
        return createSnoozeIntent(context, knockerNotificationId, knockerNotificationSnoozedId,
                units.toMillis(timeToSnooze));
    }

    /**
     * Creates a Pending Intent to snooze a single notification
     */
    private static PendingIntent createSnoozeIntent(Context context, int knockerNotificationId,
                                                    String knockerNotificationSnoozedId,
                                                    long millisToSnooze) {
        Intent intent = new Intent(context, KnockerBroadcastReceiver.class);
        intent.setAction(ACTION_SNOOZE);
        // When -1 is passed, the extra is left out entirely instead of being stored as -1.
        if (knockerNotificationId != -1) intent.putExtra("knocker_notification_id", knockerNotificationId);
        intent.putExtra("knocker_notification_snoozed_id",
                knockerNotificationSnoozedId);
        // The delay travels with the intent in milliseconds; this method schedules nothing itself.
        intent.putExtra("knocker_notification_snoozed_time", millisToSnooze);

        return PendingIntent.getBroadcast(
                context.getApplicationContext(), getNextId(), intent, 0);
    }

    public static int getNextId() {
        // incrementAndGet wraps to a negative value after Integer.MAX_VALUE. That case resets the
        // counter and returns 1, so the returned ids are never negative.
        int nextId = NOTIF_ID.incrementAndGet();
        if (nextId < 0) {
            NOTIF_ID.set(1);
            return 1;
        } else {
            return nextId;
        }
    }

    public static void snoozeNotification(Context context, String knockerNotificationSnoozedId, long timeToSnooze, TimeUnit units) {
        snoozeNotification(context, knockerNotificationSnoozedId, units.toMillis(timeToSnooze));
    }

    /**
     * Snooze the referenced notification for the given quantity of time in milliseconds
     */
    static void snoozeNotification(Context context, String knockerNotificationSnoozedId, long millisToSnooze) {
        // schedule a broadcast intent through the alarm manager
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context
                .ALARM_SERVICE);
        Intent rescheduledIntent = new Intent(context, KnockerBroadcastReceiver.class);
        rescheduledIntent.setAction(ACTION_DISPLAY_SNOOZED);
        rescheduledIntent.putExtra("knocker_notification_snoozed_id",
                knockerNotificationSnoozedId);
        // A fresh request code keeps this alarm from replacing a pending alarm for another snoozed
        // notification.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, getNextId(), rescheduledIntent,
                0);
        // getSystemService can return null; then only an error is logged and nothing is scheduled.
        if (alarmManager != null) {
            // ELAPSED_REALTIME_WAKEUP counts time since boot, including sleep, and wakes the
            // device when due, so 60000 ms fires about a minute after this call. On newer Android
            // versions set() may deliver later than requested.
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + millisToSnooze, alarmIntent);
        } else {
            Log.e(TAG, "AlarmManager is null");
        }
    }
}
