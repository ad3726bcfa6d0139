package com.oblera.knocker.android;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the started activities, so the app is in the foreground while one is visible. An activity
 * opened from a Knocker notification carries its id under knocker_notification_read_id, which is
 * reported as read when the activity is created.
 */
class ForegroundCheck implements Application.ActivityLifecycleCallbacks {
    static final String KNOCKER_NOTIFICATION_READ_ID = "knocker_notification_read_id";

    private int startedActivities = 0;

    static ForegroundCheck init(Application application) {
        ForegroundCheck foregroundCheck = new ForegroundCheck();
        application.registerActivityLifecycleCallbacks(foregroundCheck);
        return foregroundCheck;
    }

    boolean isForeground() {
        return startedActivities > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (savedInstanceState == null && activity.getIntent() != null) {
            String readId = activity.getIntent().getStringExtra(KNOCKER_NOTIFICATION_READ_ID);
            if (readId != null) {
                Knocker.onMessageRead(activity, readId);
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities = Math.max(0, startedActivities - 1);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
