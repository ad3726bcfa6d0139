/*
 * Fans notification lifecycle events out to tracking sinks. Received and read events go first to
 * an internal KnockerStatusEventTracker, which also gets the base URL, and then to every
 * configured KnockerEventTracker in list order. Dismissals go only to the configured trackers.
 */
package com.oblera.knocker.android;

import android.content.Context;
import android.util.Log;

import com.oblera.knocker.android.api.status.KnockerStatusEventTracker;
import com.oblera.knocker.android.model.KnockerNotification;
import com.oblera.knocker.android.tracking.KnockerEventTracker;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;

final class KnockerTracking {
    private static final String TAG = KnockerTracking.class.getSimpleName();

    /**
     * Filled by copying the caller's list, so later changes to that list do not change who
     * receives events.
     */
    private final List<KnockerEventTracker> knockerEventTrackers = new ArrayList<>();
    private final KnockerStatusEventTracker knockerStatusEventTracker;

    KnockerTracking(List<KnockerEventTracker> knockerEventTrackerList) {
        // Only logs the result of the class check; no tracker is added here either way, so an app
        // still has to put one in its configured tracker list.
        if (DependenciesClassChecker.isSPTKnockerEventTrackerPresent()) {
            Log.d(TAG, "SPTKnockerEventTracker found, make sure to add it to the event tracker manager");
        } else {
            Log.e(TAG, "SPTKnockerEventTracker not found. Make sure you include it in your dependencies,"
                    + "so you can get insights information when the notifications are received");
        }
        // A null list leaves this one empty, and the loops below then run zero times.
        if (knockerEventTrackerList != null) {
            knockerEventTrackers.addAll(knockerEventTrackerList);
        }
        this.knockerStatusEventTracker = new KnockerStatusEventTracker();
    }

    void onNotificationDismissed(Context context, KnockerNotification knockerNotification) {
        for (KnockerEventTracker knockerEventTracker : knockerEventTrackers) {
            knockerEventTracker.onNotificationDismissed(context, knockerNotification);
        }
    }

    void onNotificationRead(Context context, HttpUrl knockerBaseUrl, KnockerNotification knockerNotification) {
        // The status tracker is called before the configured list, so it is reported even when no
        // trackers are configured.
        knockerStatusEventTracker.onNotificationRead(knockerBaseUrl, knockerNotification);
        for (KnockerEventTracker knockerEventTracker : knockerEventTrackers) {
            knockerEventTracker.onNotificationRead(context, knockerNotification);
        }
    }

    void onNotificationReceived(Context context, HttpUrl knockerBaseUrl, KnockerNotification notification) {
        // Received events follow the same order as reads: status tracker first, then each
        // configured tracker.
        knockerStatusEventTracker.onNotificationReceived(knockerBaseUrl, notification);
        for (KnockerEventTracker knockerEventTracker : knockerEventTrackers) {
            knockerEventTracker.onNotificationReceived(context, notification);
        }
    }
}
