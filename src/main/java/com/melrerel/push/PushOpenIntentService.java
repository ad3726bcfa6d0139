/*
 * Handles a tapped push notification by reporting it and then opening something in the app.
 * onHandleIntent first reads a numeric open id from the intent's extras and queues a report of it
 * on a single-thread executor. It then picks an activity to launch. The target comes from one of
 * four apx_ extras: a store page, a landing-page URL, a named activity or a deep link. If none of
 * these resolves, it falls back to the activityName extra, then to the launcher activity. A
 * failure while reading the id is only printed, so the launch still happens.
 */
package com.melrerel.push;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import com.melrerel.MelrerelManager;
import com.melrerel.activities.LandingPage;
import com.melrerel.exceptions.MelrerelClientException;
import com.melrerel.utils.Utils;

import org.json.JSONException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PushOpenIntentService extends IntentService {
    /**
     * One worker thread, so push-open reports run one at a time in submission order, off the
     * thread that handles the intent.
     */
    ExecutorService executor = Executors.newSingleThreadExecutor();

    public PushOpenIntentService() {
        super("PushOpenIntentService");
    }

    @Override
    public void onDestroy() {
        // shutdown lets reports that are already queued finish but accepts no new ones.
        executor.shutdown();
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent pushIntent) {
        Utils.logDebug("push opened");

        // A missing collapse key or a non-numeric id throws here; catching it keeps the report
        // optional and the activity launch still goes ahead.
        try {
            long id = getPushOpenId(pushIntent);
            reportPushOpen(id);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent openIntent = resolveOpenIntent(pushIntent);

        if (openIntent != null) {
            startActivity(openIntent);
        }
        else {
            Utils.logError("Can't find activity to open");
        }
    }

    /**
     * Prefers the intent built from the apx_ extras; only when none applies or none resolves does
     * it reuse the push intent itself, retargeted at a class name with all its extras intact.
     */
    private Intent resolveOpenIntent(Intent pushIntent) {
        Intent openIntent = buildActionIntent(pushIntent);

        if (openIntent == null) {
            String activityName = getActivityClassName(pushIntent);

            if (activityName == null) {
                return null;
            }

            pushIntent.setClassName(this, activityName);
            // NEW_TASK is needed because startActivity is called from a service rather than from
            // an activity.
            pushIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            return pushIntent;
        }

        return openIntent;
    }

    /**
     * Uses the activityName extra only when Class.forName can load it; otherwise returns the class
     * name of the app's launcher activity.
     */
    private String getActivityClassName(Intent pushIntent) {
        String activityName = pushIntent.getStringExtra("PushOpenIntentService.activityName");

        if (activityName != null) {
            try {
                Class.forName(activityName);
                return activityName;
            }
            catch (ClassNotFoundException e) {
                Utils.logException(e);
            }
        }

        // Fall back to the app's launcher activity
        PackageManager pm = getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(this.getPackageName());
        ComponentName name = intent.getComponent();

        return name.getClassName();
    }

    private Intent buildActionIntent(Intent openIntent) {
        PackageManager pm = getPackageManager();
        String aidValue = openIntent.getStringExtra("apx_aid");
        String urlValue = openIntent.getStringExtra("apx_url");
        String vcValue = openIntent.getStringExtra("apx_vc");
        String uriValue = openIntent.getStringExtra("apx_dpl");

        // Later extras take precedence over earlier ones
        String action = null;

        // Example: with both apx_aid and apx_url present, action ends as apx_url.
        if (aidValue != null)
                action = "apx_aid";
        if (urlValue != null)
                action = "apx_url";
        if (vcValue != null)
                action = "apx_vc";
        if (uriValue != null)
                action = "apx_dpl";


        Intent intent = null;

        if (action == null) {
            return null;
        }


        intent = new Intent();
        // Copies the push's extras onto the new intent so the opened screen receives the same
        // payload.
        intent.putExtras(openIntent.getExtras());

        switch (action) {
            case "apx_aid":
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + aidValue));
                break;
            case "apx_url":
                if (!(urlValue.startsWith("http://") || urlValue.startsWith("https://"))) {
                    urlValue = "http://" + urlValue;

                }
                intent.setClass(this, LandingPage.class);
                intent.putExtra("url", urlValue);
                break;
            case "apx_vc":
                // apx_vc holds a class-name suffix that is matched against the activities the app
                // declares.
                String activityName = findActivityName(vcValue);

                if (activityName == null) {
                    return null;
                }

                intent.setClassName(this, activityName);
                break;
            case "apx_dpl":
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(uriValue));
                // BROWSABLE limits resolution to activities that accept links opened from a
                // browser.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                break;
            default:
                return null;
        }

        // A null here makes this method return null, which sends resolveOpenIntent to its
        // class-name fallback.
        ResolveInfo info = pm.resolveActivity(intent, 0);

        if (info == null) {
            intent = null;
        }
        else {
            // setFlags replaces every existing flag on the intent, leaving only NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        return intent;
    }

    /**
     * The id is collapse_key unless that equals do_not_collapse, in which case it is taken from
     * extra p, or from apbcd when p is absent. Example: collapse_key "12345" gives 12345, and a
     * non-numeric value throws NumberFormatException.
     */
    private long getPushOpenId(Intent intent) {
        Long id;
        String collapseKey = intent.getStringExtra("collapse_key");
        if (collapseKey == null) {
            throw new RuntimeException("no collapse key");
        }

        if("do_not_collapse".equals(collapseKey))
        {
            Utils.logDebug("Extracting Melrerel MessageID");

            String alternativeId = intent.getStringExtra("p");
            if (alternativeId == null) {
                alternativeId = intent.getStringExtra("apbcd");
            }
            if (alternativeId == null) {
                throw new RuntimeException("do not collapse, but no collapse key");
            }

            id = Long.parseLong(alternativeId.toString());

            Utils.logDebug("Application Opened from PushNotification, Reporting PushOpenId ="
                    + id);
        }
        else {
            id = Long.parseLong(collapseKey);

            Utils.logDebug("Application Opened from PushNotification, Reporting PushOpenId ="
                    + id);
        }

        return id;
    }

    /**
     * The context is set on the calling thread before the task is queued; the network report
     * itself runs later on the executor thread.
     */
    private void reportPushOpen(long id) {
        Utils.logDebug("reporting push open with id " + id);

        MelrerelManager.setContext(this);
        executor.submit(new reportDevicePushOpenTask(id));
    }

    /**
     * Returns the first activity in the package's declared list whose full name ends with
     * className. For example, "MainActivity" matches ".ui.MainActivity". An empty or null name
     * returns null without querying the package manager.
     */
    public String findActivityName(String className) {
        if (className == null || className.length() < 1) {
            return null;
        }

        ActivityInfo[] list = null;
        PackageInfo pkgInfo = null;

        try {
            pkgInfo = getPackageManager().getPackageInfo(
                    getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("PushOpenIntentService", "error: " + e);
            return null;
        }
        if (pkgInfo != null) {
            list = pkgInfo.activities;
        }

        for (ActivityInfo i : list) {
            if (i.name.endsWith(className)) {
                return i.name;
            }
        }
        return null;
    }

    /**
     * Holds one push-open id and reports it through the client when run; client and JSON errors
     * are logged, not rethrown.
     */
    static class reportDevicePushOpenTask implements Runnable {
        private final long pushOpenId;

        reportDevicePushOpenTask(long id) {
            pushOpenId = id;
        }

        @Override
        public void run() {
            try {
                Utils.logDebug("Application Opened from PushNotification, doInBackground PushOpenID ="
                        + pushOpenId);
                // The report call sits inside the log argument, so it runs every time, whatever
                // the log level.
                Utils.logDebug("push open report success: "
                        + MelrerelManager.getClient().reportPushOpen(pushOpenId));
            } catch (MelrerelClientException e) {
                Utils.logDebug("reportDevicePushOpen: error reporting message "
                        + pushOpenId);
                Utils.logException(e);
            } catch (JSONException e) {
                Utils.logDebug("reportDevicePushOpen: error reporting message "
                        + pushOpenId);
                Utils.logException(e);
            }
        }
    }
}
