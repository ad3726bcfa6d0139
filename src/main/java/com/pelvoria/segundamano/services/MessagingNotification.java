package com.pelvoria.segundamano.services;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.pelvoria.segundamano.MainActivity;
import com.pelvoria.segundamano.R;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Helps the messaging code decide whether to alert the user about unread messages, and how.
 * shouldNotify throttles alerts and isAppInForeground tells whether this app's process is in the
 * foreground. broadcastNotification signals in-process listeners, and showNotification posts a
 * system notification that opens MainActivity.
 */
public class MessagingNotification {

    /**
     * Two minutes, i.e. 120000 ms, the shortest gap shouldNotify allows between notifications.
     */
    private static final long NOTIFY_INTERVAL_MILLIS = TimeUnit.MINUTES.toMillis(2);


    public MessagingNotification() {
    }

    public static boolean isAppInForeground(Context context) {
        List<ActivityManager.RunningAppProcessInfo> processes = ((ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();

        boolean result = false;

        // getRunningAppProcesses may return null, and then the app is reported as not in the
        // foreground.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // Matches a process name equal to the package name, so only the app's main process
                // counts.
                if (isForegroundProcess(info) && context.getPackageName().equals(info.processName)) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    private static boolean isForegroundProcess(ActivityManager.RunningAppProcessInfo
            runningAppProcessInfo) {
        return runningAppProcessInfo.importance == ActivityManager.RunningAppProcessInfo
                .IMPORTANCE_FOREGROUND;
    }

    public static void broadcastNotification(Context context) {
        VibboNotificationIntent intent = new VibboNotificationIntent();
        // Sent through LocalBroadcastManager, so only receivers registered with it inside this
        // process get it.
        LocalBroadcastManager.getInstance(context.getApplicationContext())
                .sendBroadcast(new Intent(intent.getAction()));
    }

    public static void showNotification(Context context, long unreadCount) {
        NotificationManager mNotifyMgr =
                (NotificationManager) context.getApplicationContext()
                        .getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id makes each call replace the earlier notification rather than add another.
        mNotifyMgr.notify(248, buildNotification(context, unreadCount));
    }

    private static PendingIntent createContentIntent(Context context) {
        Intent startActivity = new Intent(context, MainActivity.class);
        startActivity.putExtra("from_messaging", true);
        startActivity.putExtra("fragmentTo", 6);
        startActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 and flags 0, so repeated calls return the existing matching PendingIntent
        // without updating its extras.
        return PendingIntent.getActivity(context, 0, startActivity, 0);
    }

    private static Notification buildNotification(Context context, long unreadCount) {
        String title = createTitle(context, unreadCount);
        // setOnlyAlertOnce limits sound and vibration to the first post while the notification is
        // still showing, and setAutoCancel removes it when tapped.
        return new NotificationCompat.Builder(context.getApplicationContext())
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(title)
                .setContentText(context.getString(R.string.label_new_message))
                .setColor(ContextCompat.getColor(context.getApplicationContext(), R.color.button_orange))
                .setLargeIcon(loadLargeIcon(context))
                .setSmallIcon(R.drawable.ic_notification)
                .setTicker(title)
                .setOnlyAlertOnce(true)
                .setContentIntent(createContentIntent(context))
                .build();
    }

    private static String createTitle(Context context, long unreadCount) {
        // A count of 5 fills the multi-message title with "5"; counts of 1 or less use the
        // single-message title.
        return unreadCount > 1 ? String.format(context.getString(R.string.notification_multi_message_title), String.valueOf(unreadCount)) : context.getString(R.string.notification_one_message_title);
    }

    private static Bitmap loadLargeIcon(Context context) {
        // Picks the pill logo drawable on Lollipop (API 21) and later, and the circle logo on
        // older versions.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? BitmapFactory
                .decodeResource(context.getApplicationContext().getResources(), R.drawable
                        .ic_logo_vibbo_pill) : BitmapFactory
                .decodeResource(context.getApplicationContext().getResources(), R.drawable
                        .ic_logo_vibbo_circle);
    }

    public static boolean shouldNotify(long unreadCount, long currentConversations,
                                       long lastNotificationTimeStamp) {
        // Example: 3 unread against 2 current conversations, last notified 3 minutes ago, gives
        // 180000 >= 120000 and so true; the same counts 1 minute ago, or unread equal to the
        // conversation count, give false.
        return unreadCount > 0 &&
                unreadCount != currentConversations &&
                System.currentTimeMillis() - lastNotificationTimeStamp >= NOTIFY_INTERVAL_MILLIS;
    }

}
