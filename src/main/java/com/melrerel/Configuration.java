/*
 * Holds SDK settings in static fields that the whole process shares: the SDK key, the secret, a
 * default activity class, and a poll interval that is exposed as the timeout. Inbox state is not
 * stored here but read through MelrerelManager's preferences.
 */
package com.melrerel;

import com.melrerel.utils.Utils;

public class Configuration {
    public static String appKey = null;
    private static boolean disabled = true;
    /**
     * getTimeout returns this value, and MelrerelManager.getTimeout passes it on; it is protected,
     * so package or subclass code can change it.
     */
    protected static long pollInterval = 1000;
    private static String appSdkKey;
    private static String appSecret;

    public static long getTimeout() {
        return Configuration.pollInterval;
    }

    public static String getAppSdkKey() {
        return Configuration.appSdkKey;
    }

    public static void setAppSdkKey(String appSdkKey) {
        // A null key leaves any earlier key in place and only logs. A non-null key is stored with
        // surrounding whitespace removed, so " ab " becomes "ab".
        if (appSdkKey != null) {
            Configuration.appSdkKey = appSdkKey.trim();
        } else {
            Utils.logInfo("Invalid SetAppSDKKey");
        }


    }

    public static String getAppSecret() {
        return Configuration.appSecret;
    }

    public static void setAppSecret(String appSecret) {
        Configuration.appSecret = appSecret;
    }

    private static String defaultActivityClass;

    public static String getDefaultActivityClass() {
        return Configuration.defaultActivityClass;
    }

    public static void setDefaultActivityClass(String defaultActivityClass) {
        Configuration.defaultActivityClass = defaultActivityClass;
    }

    /**
     * Without the inbox, a rich message closes onto the default activity instead of the inbox.
     */
    public static boolean isNoInbox() {
        // This needs MelrerelManager's app context to be set, because the inboxEnabled flag is
        // read from preferences that getPreferences returns only when a context exists.
        return !MelrerelManager.isInboxEnabled();
    }

    public static boolean isEnabled() {
        return !disabled;
    }
}
