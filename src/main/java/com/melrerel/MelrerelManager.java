/*
 * Acts as a static hub for the SDK. It keeps the application context and reads and writes settings
 * in an app-private SharedPreferences file named after the package. It also builds service URLs
 * from string resources and the stored api_link, counts started activities, records in-app
 * timestamps, and caches the push style. setContext or loadPreferences must run first, because
 * most getters chain straight onto getPreferences(), which yields null without a context.
 * setConfiguration is the single write path and chooses the editor call by the runtime type of the
 * value. The database helper and the network client are created lazily on first request and then
 * reused.
 */
package com.melrerel;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat.BigPictureStyle;
import android.support.v4.app.NotificationCompat.BigTextStyle;
import android.util.Log;
import android.widget.RemoteViews;

import com.melrerel.connection.MelrerelClient;
import com.melrerel.exceptions.MelrerelClientException;
import com.melrerel.inbox.DatabaseHelper;
import com.melrerel.push.notificationbuilder.CustomNotificationBuilder;
import com.melrerel.push.notificationbuilder.NotificationBuilder;
import com.melrerel.push.notificationbuilder.NotificationBuilder.PushStyle;
import com.melrerel.utils.ObjectSerializer;
import com.melrerel.utils.Utils;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@SuppressLint({"DefaultLocale", "UseSparseArrays"})
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class MelrerelManager {
    public static Configuration configuration;

    private static CustomNotificationBuilder customNotificationBuilder;

    private static boolean enabled = true;
    private static String apiKey = null;
    private static String cachedSenderId = null;

    static HashMap<String, Integer> valueTypes = new HashMap<>();
    public static Context appContext;
    // Kept only in memory. It is separate from the latestMessageID preference that
    // getLatestMessageId reads.
    private static long lastMessageId;
    // Filled by loadInAppTimes from the TimeInAppT1 preference, or 0 if it was never recorded.
    public static long stopTime;
    // Filled by loadInAppTimes from the TimeInAppT0 preference.
    public static long startTime;
    private static String httpsPrefix = "https://";
    private static String httpPrefix = "http://";
    private static DatabaseHelper databaseHelper;
    public static String moreAppsPath = "/MoreApps/";
    public static String feedbackPath = "/AppBoxWebClient/feedback/feedback.aspx";
    // getConfigValues hands out this same map instance, so entries put by any caller are visible
    // to every other caller.
    private static Map<String, Object> sharedValues = new HashMap<>();

    protected static MelrerelObserver observer;

    // Raised by onActivityStart and lowered by onActivityStop, which never lets it drop below
    // zero.
    protected static int activityCount = 0;

    private static MelrerelClient client;

    // Cache of the last style set or read. getPushStyle overwrites it from preferences on each
    // call.
    private static PushStyle pushStyle = NotificationBuilder.getDefaultPushStyle();

    private static BigPictureStyle bigPictureStyle = null;

    private static BigTextStyle bigTextStyle = null;

    // Stays -1 until setSmallIconResId is called.
    private static int smallIconResId = -1;

    private static Bitmap bigIcon = null;

    public static BigPictureStyle getBigPictureStyle(){
        return bigPictureStyle;
    }

    public static BigTextStyle getBigTextStyle(){
        return bigTextStyle;
    }

    protected static void onActivityStart() {
        Utils.logDebug("MelrerelManager : onStart Before onCount=" + activityCount);
        activityCount++;
        Utils.logDebug("MelrerelManager : onStart After onCount=" + activityCount);
    }

    // The count is clamped at zero, so a stop with no matching start (0 becomes -1) resets it to
    // 0. The return value is the new count, which is 0 when no started activity remains.
    protected static int onActivityStop() {
        Utils.logDebug("MelrerelManager : onStop Before onCount=" + activityCount);

        activityCount--;
        activityCount = (activityCount > 0) ? activityCount : 0;
        Utils.logDebug("MelrerelManager : onStop After onCount=" + activityCount);
        return activityCount;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    // Returns the previous value, so calling setEnabled(false) while enabled returns true.
    public static boolean setEnabled(boolean enabled) {
        boolean temp = MelrerelManager.enabled;
        MelrerelManager.enabled = enabled;
        return temp;
    }

    // Built once through ORMLite's OpenHelperManager and then cached. appContext must be set
    // before the first call, because the helper is created from it.
    public static DatabaseHelper getDatabaseHelper() {
        if (databaseHelper == null)
            databaseHelper = OpenHelperManager.getHelper(appContext, DatabaseHelper.class);
        return databaseHelper;
    }




    // Returns null both when no preferences are available and when google_pid was never stored.
    public static String getSenderId() {
        String temp = null;
        SharedPreferences pref;
        if ((pref = getPreferences()) != null) {
            temp = pref.getString("google_pid", null);
        } else {
            Utils.logDebug("DEBUG - getSenderId1 = " + temp);
        }

        return temp;
    }


    // Opens the private preferences file named after the app package. It logs and returns null
    // when appContext is missing or the lookup throws.
    public static SharedPreferences getPreferences() {
        SharedPreferences appSharedPreferences = null;
        try {
            if (appContext == null) {
                Utils.logError("Melrerel Cache Loading Error : ApplicationContext Missing/Null");
            } else {
                appSharedPreferences = appContext.getSharedPreferences(appContext.getPackageName(), Context.MODE_PRIVATE);
            }
        } catch (Exception e) {
            Utils.logError("Melrerel Cache Loading Error : " + e.getMessage());
        }
        return appSharedPreferences;
    }


    // Unlike getPreferences, this first stores the given context as appContext, even when it is
    // null, so passing null clears the shared context.
    public static SharedPreferences loadPreferences(Context applicationContext) {
        SharedPreferences appSharedPreferences = null;
        appContext = applicationContext;
        if (applicationContext == null) {

            Utils.logError("Melrerel Cache Loading Error : ApplicationContext Missing/Null");

        } else {
            try {
                appSharedPreferences = appContext.getSharedPreferences(appContext.getPackageName(), Context.MODE_PRIVATE);
            } catch (Exception e) {
                Utils.logError("Melrerel Cache Loading Error : " + e.getMessage());
            }
        }
        return appSharedPreferences;

    }

    public static Context getAppContext() {
        return appContext;
    }

    public static String getApiUrl() {
        String sslPrefix = getPreferences().getString("url_prefix", getHttpPrefix());
        String api_link = getPreferences().getString("api_link", getBaseUrl());
        if (api_link.endsWith(getApiPath()))
            api_link = api_link.substring(0, api_link.indexOf(getApiPath()));
        // The scheme is prepended only when the link does not already contain "://".
        return (api_link.contains("://") ? "" : sslPrefix) + api_link + feedbackPath;
    }


    // Appends "/MoreApps/" to the resource-based base URL.
    public static String getMoreAppsUrl() {
        return getBaseUrl() + moreAppsPath;
    }



    public static long getTimeout() {
        return Configuration.getTimeout();
    }



    public static String getAppKey() {
        return Configuration.getAppSdkKey();
    }


    // Logs the error and returns null when the package manager cannot find this app's own package.
    public static String getVersionName() {
        String versionName = null;
        try {
            Context appContext = MelrerelManager.getContext();
            versionName = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Utils.logException(e);
        }
        return versionName;
    }

    public static String getSdkVersion() {
        return "2.8.0";
    }

    public static int getInboxListItemLayout() {
        return R.layout.melrerel_default_inbox_list_item_view;
    }

    public static void setPushIcon(RemoteViews notificationView, String iconUrl) {

        // The image is cleared with an empty URI first, so an earlier icon does not stay visible
        // while the download is in progress.
        notificationView.setImageViewUri(R.id.melrerel_default_push_icon, Uri.parse(""));
        Bitmap bmp = Utils.downloadBitmap(iconUrl);
        if (bmp != null) {

            notificationView.setImageViewBitmap(R.id.melrerel_default_push_icon, bmp);

        } else {
            // Falls back to the bundled default icon whenever the download returns null.
            notificationView.setImageViewResource(R.id.melrerel_default_push_icon, R.drawable.melrerel_default_icon);
        }

    }


    @SuppressLint("DefaultLocale")
    public static String getBaseUrl() {
        return getUrlFromPropFile();
    }


    // Only String, Boolean, Integer, Long, Float and ArrayList values are written. Any other type,
    // such as Double, logs an error and returns false without a write. An ArrayList is serialized
    // to a string by ObjectSerializer, and an IOException from that step also leaves nothing
    // saved. The result comes from editor.commit(), which writes synchronously and reports whether
    // the write succeeded.
    public static boolean setConfiguration(String key, Object value) {
        boolean success = false;
        boolean keyFound = false;
        SharedPreferences prefs = getPreferences();
        if (prefs == null) {
            return false;
        }

        SharedPreferences.Editor editor = prefs.edit();

        if (value instanceof String) {
            Utils.logDebug("Value is String for Key : " + key);
            editor.putString(key, (String) value);
            keyFound = true;
        } else if (value instanceof Boolean) {
            Utils.logDebug("Value is Boolean for Key : " + key);
            editor.putBoolean(key, (Boolean) value);
            keyFound = true;
        } else if (value instanceof Integer) {
            Utils.logDebug("Value is Integer for Key : " + key);
            editor.putInt(key, (Integer) value);
            keyFound = true;
        } else if (value instanceof Long) {
            Utils.logDebug("Value is Long for Key : " + key);
            editor.putLong(key, (Long) value);
            keyFound = true;
        } else if (value instanceof Float) {
            Utils.logDebug("Value is Float for Key : " + key);
            editor.putFloat(key, (Float) value);
            keyFound = true;
        } else if (value instanceof ArrayList<?>) {
            try {
                ArrayList<?> value1 = (ArrayList<?>) value;
                String base64 = ObjectSerializer.serialize(value1);
                Utils.logDebug("Value is Serialized ArrayList for Key : " + key);
                editor.putString(key, base64);
                keyFound = true;
            } catch (IOException e) {
                Utils.logError("Failed saving ArrayList in setConfiguration");
            }
        }
        if (keyFound) {
            Utils.logDebug("Success saving in Configuration, Key = " + key + ", Value =" + value.toString());
            success = editor.commit();
        } else {
            Utils.logError("Error saving in Configuration, Key = " + key + ", Value =" + value.toString());
        }

        return success;
    }


    public static String getApiLink() {
        return getPreferences().getString("api_link", "");
    }


    // -1 when no display limit has been stored.
    public static Long getDisplayLimit() {
        // getLong is used, so a display_last value stored as an Integer through setConfiguration
        // would not be read back as a long.
        return getPreferences().getLong("display_last", -1);
    }



    public static Long getStoredId() {
        // Reads the same "id" key as getRegistrationId, but without the null-preferences guard.
        return getPreferences().getLong("id", 0);
    }


    public static String getMailboxTitle() {
        return getPreferences().getString("mailboxTitle", "");
    }

    public static boolean isFeedbackEnabled() {
        return getPreferences().getBoolean("feedback", false);
    }

    public static boolean isMoreAppsEnabled() {
        return getPreferences().getBoolean("moreApps", false);
    }

    // Returns 0 both when no preferences are available and when no id has been stored, so a caller
    // cannot tell these two cases apart.
    public static Long getRegistrationId() {
        Long deviceId = 0L;
        if (getPreferences() == null) {
            Utils.logWarning("Could not retrieve Melrerel SDK Cache," + "Assuming no registration was made or maybe a missing file, will initiate registration in any case");

        } else {
            deviceId = getPreferences().getLong("id", 0);
        }
        return deviceId;
    }

    public static String getLatestMessageId() {
        Utils.logDebug("latestMessageID = " + getPreferences().getString("latestMessageID", "0"));
        // The stored value is a string, and "0" is returned when none exists.
        return getPreferences().getString("latestMessageID", "0");
    }


    public static String getAndroidId() {
        String android_id = Settings.Secure.getString(MelrerelManager.getAppContext()
                .getContentResolver(), Settings.Secure.ANDROID_ID);
        // Returns an empty string instead of null when the system has no ANDROID_ID.
        if (android_id == null) {
            return "";
        }
        return android_id;
    }


    // Stores the current epoch milliseconds under TimeInAppT0, which loadInAppTimes later reads
    // into startTime.
    public static void markInAppStart() {
        saveTimestamp("TimeInAppT0");
        Utils.logDebug("Set start time to "
                + getPreferences().getLong("TimeInAppT0", 0));
    }

    public static void markInAppStop() {
        saveTimestamp("TimeInAppT1");
        Utils.logDebug("Set stop time to "
                + getPreferences().getLong("TimeInAppT1", 0));
    }

    public static void saveTimestamp(String key) {

        Date date = new Date();
        // Date.getTime() gives epoch milliseconds as a long. When passed on, it is boxed to Long,
        // so setConfiguration stores it with putLong.
        long currDate = date.getTime();
        setConfiguration(key, currDate);

    }

    public static void loadInAppTimes() {
        startTime = getPreferences().getLong("TimeInAppT0", 0);
        stopTime = getPreferences().getLong("TimeInAppT1", 0);

        Utils.logDebug("loaded t0 = " + startTime + ", t1 = " + stopTime);
    }
    public static String getAppName() {
        String appName = null;
        try {
            // When the app label is a literal string instead of a resource, labelRes is 0 and
            // getString throws. The catch then logs the error and null is returned.
            int id = MelrerelManager.getAppContext().getApplicationInfo().labelRes;
            appName = MelrerelManager.getAppContext().getString(id);
        } catch (Exception ex) {
            Utils.logException(ex);
        }
        return appName;
    }

	public static boolean isConfigurationStale() {
        long now = new Date().getTime();
        long lastUpdate = getPreferences().getLong("configuration_values_timestamp", 0);
        Utils.logDebug("lastConfigurationUpdate : " + lastUpdate + " , now : " + now + " , Diff : " + (now - lastUpdate));

        // Three days is 1000*60*60*24*3 = 259,200,000 ms, which still fits in an int. A missing
        // timestamp reads as 0, so the difference is simply the current time and the configuration
        // counts as stale. A gap of exactly three days does not count, because the comparison is
        // strict.
        return ((now - lastUpdate) > (long) (1000 * 60 * 60 * 24 * 3));// three days
    }

    // If the constructor throws, the field stays null, so the next call tries to build a client
    // again.
    public static MelrerelClient getClient() throws MelrerelClientException {
        if (client == null) {
            client = new MelrerelClient();
        }
        return client;
    }

    // Replaces the instance that getClient returns. Passing null makes the next getClient call
    // create a new client.
    public static void setClient(MelrerelClient client) {
        MelrerelManager.client = client;
    }

    // Fixed values that are not read from preferences.
    public static int getRequestTimeout() {
        return 10000;
    }

    public static int getMaxItems() {
        return 100;
    }

    public static int getRetryCount() {
        return 10;
    }

    public static boolean isSoundEnabled() {
        // Sound and vibration both default to on when no preference has been stored.
        return getPreferences().getBoolean("soundEnabled", true);
    }

    public static boolean isVibrateEnabled() {
        return getPreferences().getBoolean("vibrateEnabled", true);
    }

    public static Context getContext() {
        return appContext;
    }
    public static void setContext(Context appContext) {
        MelrerelManager.appContext = appContext;
    }

    public static long getLastMessageId() {
        return lastMessageId;
    }

    public static void setLastMessageId(long lastMessageId) {
        MelrerelManager.lastMessageId = lastMessageId;
    }

    public static String getHttpsPrefix() {
        return httpsPrefix;
    }

    public static String getHttpPrefix() {
        return httpPrefix;
    }

    public static String getApiPath() {
        return "/api/v3/device";
    }

    public static boolean isInboxEnabled() {
        // Defaults to false, so the inbox stays off until inboxEnabled is stored as true.
        return getPreferences().getBoolean("inboxEnabled", false);
    }

    /**
     * The SDK's own inbox is active unless the app shows its messages in a custom inbox.
     */
    public static boolean isInboxActive() {
        return !isCustomInbox();
    }

    public static boolean isCustomInbox() {
        // Only the string "1", compared case-insensitively, counts as true. A missing key defaults
        // to "0", which gives false.
        return getPreferences().getString("customInbox", "0").equalsIgnoreCase("1") ? true : false;
    }

    public static String getUrlFromPropFile() {
        Context context = getContext();
        String url;
        if(context != null){
            // The URL is built from the melrerel_url_prefix and melrerel_base_url string resources
            // joined by "://".
            url = context.getString(R.string.melrerel_url_prefix) + "://" + context.getString(R.string.melrerel_base_url);
        }else{
            Log.w("MelrerelManager", "getURLFromPropFile - no context");
            // Used only when no context is set, because the string resources cannot be read
            // without one.
            url = "https://saas.melrerel.com";
        }

        Utils.logDebug("URL res: " + url);
        return url;
    }

    /**
     * get the current pushStyle setting (BIG_TEXT_STYLE/BIG_PICTURE_STYLE/NONE)
     * @return pushStyle current pushStyle setting
     */
    public static PushStyle getPushStyle(){

        // loadPreferences reassigns appContext, here to the same context it already holds.
        SharedPreferences prefs = loadPreferences(getContext());
        String temp = prefs.getString("PushStyle","NONE");
        Utils.logDebug("getPushStyle : " + temp);

        switch(temp){
            case "NONE" :
                pushStyle = PushStyle.NONE;
                break;
            case "BIG_PICTURE_STYLE" :
                pushStyle = PushStyle.BIG_PICTURE_STYLE;
                break;
            case "BIG_TEXT_STYLE" :
                pushStyle = PushStyle.BIG_TEXT_STYLE;
                break;
            // An unrecognised stored string leaves the cached pushStyle unchanged, so the last
            // known style is returned.
            default:
                break;
        }
        return pushStyle;
    }

    /**
     * set push style for builtin builder
     *
     * @param style (PushStyle.BIG_TEXT_STYLE/PushStyle.BIG_PICTURE_STYLE/PushStyle.NONE)
     */
    public static void setPushStyle(PushStyle style) {
        // Stores the enum name as a string that getPushStyle maps back to the enum. The cached
        // field is updated whether or not the commit succeeds.
        switch (style) {
            case BIG_PICTURE_STYLE:
                Utils.logDebug("setPushStyle : BIG_PICTURE_STYLE");
                setConfiguration("PushStyle", "BIG_PICTURE_STYLE");
                break;
            case BIG_TEXT_STYLE:
                Utils.logDebug("setPushStyle : BIG_TEXT_STYLE");
                setConfiguration("PushStyle", "BIG_TEXT_STYLE");
                break;
            case NONE:
                Utils.logDebug("setPushStyle : NONE ");
                setConfiguration("PushStyle", "NONE");
                 break;
        }
        MelrerelManager.pushStyle = style;
    }

    public static CustomNotificationBuilder getCustomNotificationBuilder() {
        return customNotificationBuilder;
    }

    public static Map<String, Object> getConfigValues() {
        return sharedValues;
    }

    public static Bitmap getBigIcon() {
        return bigIcon;
    }

    public static void setBigIcon(Bitmap bigIcon) {
        MelrerelManager.bigIcon = bigIcon;
    }
    // Returns -1 when no resource id has been set.
    public static int getSmallIconResId() {
        return smallIconResId;
    }

    public static void setSmallIconResId(int smallIconResId) {
        MelrerelManager.smallIconResId = smallIconResId;
    }

    // Returns null until setObserver is called.
    public static MelrerelObserver getObserver() {
        return observer;
    }

    public static void setObserver(MelrerelObserver observer) {
        MelrerelManager.observer = observer;
    }
}
