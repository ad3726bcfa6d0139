package com.oblera.spt.tracking.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.oblera.spt.tracking.sdk.log.SPTLog;
import com.oblera.spt.tracking.sdk.models.EventType;
import com.oblera.spt.tracking.sdk.receivers.ConnectivityReceiver;

/**
 * The concrete entry point for initializing and using the event tracking SDK.
 *
 * Initialize the tracking SDK by calling <pre>{@code SPTEventTracker.init(Context)}</pre>
 *
 * On finding an article, you should log information about the content view:
 *
 * <pre>{@code
 * String contentId = <id of content>;
 * String category = <category of content>;
 * SPTEventTracker.logContentView(contentId, category);
 * }</pre>
 *
 * Set a user identifier:
 *
 * <pre>{@code
 *  SPTEventTracker.setUserId(LoginSystem.SPID_NO, "userid-value");
 * }</pre>
 *
 * To get the organization id you can use
 *
 * <pre>{@code
 * String organizationId = CisUtils.getQualifiedAppName(context);
 * }</pre>
 *
 * The string should look like {@code urn:oblera:client:org.example.testapp:10:ExampleApp}.
 */


public final class SPTEventTracker {

    /**
     * There is a single agent per process. Only the first init creates it, so later init calls
     * cannot change its context or feature toggles.
     */
    private static SPTEventTrackerAgent agent;
    private static final String TAG = SPTEventTracker.class.getSimpleName();

    private SPTEventTracker() {
    }

    static SPTEventTrackerAgent getAgent() {
        return agent;
    }

    /**
     * Initialize the event tracker with the default log level debug and the default feature toggles.
     *
     * @param context A valid context.
     */
    public static void init(Context context) {
        init(context, true);
    }

    /**
     * Initialize the event tracker with the supplied context and debug log level
     * with the default feature toggles.
     *
     * @param context A valid context.
     * @param debugLog If false, will hide debug level log messages and lower.
     */
    public static void init(Context context, boolean debugLog) {
        init(context, debugLog, FeatureToggles.getDefault());
    }

    /**
     * Initialize the event tracker with the supplied context
     * and the feature toggles.
     *
     * @param context A valid context.
     * @param debug If false, will hide debug level log messages and lower.
     * @param featureToggles Feature toggles to use.
     */
    static void init(Context context, boolean debug, FeatureToggles featureToggles) {

        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null");
        }

        // A repeated init keeps the existing agent; only the debug mode and the receiver state are
        // applied again.
        if (agent == null) {
            agent = new SPTEventTrackerAgent(context, featureToggles);
        }

        SPTLog.setDebugMode(debug);
        // The receiver is switched on at runtime. DONT_KILL_APP keeps the host process alive while
        // the component state changes.
        enableBroadcastReceiver(context);
    }


    // Makes sure the ConnectivityReceiver component is enabled.
    // More info here: http://developer.android.com/guide/topics/manifest/receiver-element.html#enabled
    private static void enableBroadcastReceiver(Context context) {
        final PackageManager pm = context.getPackageManager();
        // A null manager is only logged; init still succeeds and the receiver keeps its previous
        // state.
        if (pm == null) {
            SPTLog.e(TAG, "Encountered null PackageManager when trying to enable BroadcastReceiver!");
        } else {
            ComponentName receiver = new ComponentName(context, ConnectivityReceiver.class);
            int enabledFlag = pm.getComponentEnabledSetting(receiver);
            SPTLog.d(TAG, "BroadcastReceiver enabled flag is :" + enabledFlag);
            // The setting is written only when it differs, which avoids a package-manager write on
            // every init.
            if (enabledFlag != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                SPTLog.d(TAG, "BroadcastReceiver enabled was set:" + pm.getComponentEnabledSetting(receiver));
            }
        }
    }

    /**
     * Check if the tracker has been initialized yet.
     *
     * @return true if the tracker is initialized.
     */
    static boolean isInitialized() {
        return agent != null;
    }

    /**
     * Log that a user has viewed a piece of content.
     *
     * @param contentId A valid contentID.
     * @param category A valid content category.
     */
    public static void logContentView(String contentId, String category) {
        ContentViewData data = new ContentViewData(contentId, category);
        logEventInternal(EventType.VIEW, data);
    }

    /**
     * Log application launch.
     */
    public static void logAppLaunch() {
        // A launch event carries no extra data.
        logEventInternal(EventType.LAUNCH, null);
    }

    /**
     * Log event type. A Generic entry point to be used in case no specific method is available.
     *
     * @param eventType The type of the event.
     * @param msg Message that you want to be added to your event
     */
    public static void logEvent(EventType eventType, String msg) {
        // For VIEW, a string message is not attached, because that type only accepts the content
        // data built by logContentView.
        logEventInternal(eventType, msg);
    }

    /**
     * Every logging entry point goes through here, so each one throws IllegalStateException before
     * init.
     */
    private static void logEventInternal(EventType eventType, Object extraData) {
        checkAndFailIfNotInitialized();
        agent.logEvent(eventType, extraData);
    }

    /**
     * Set a user identifier for use in this sessions events.
     *
     * @param loginSystem The login system for the user.
     * @param userId The user identifier to use.
     */
    public static void setUserId(String loginSystem, String userId) {
        checkAndFailIfNotInitialized();
        // Null loginSystem or userId throws IllegalArgumentException from IdentifiedUser.
        agent.setUserId(loginSystem, userId);
    }

    /**
     * Clear the set user identifier.
     */
    public static void clearUserId() {
        checkAndFailIfNotInitialized();
        // This also clears the user-related settings stored by CisConfiguration.
        agent.clearUserId();
    }

    /**
     * Shared precondition for every public call except init.
     */
    private static void checkAndFailIfNotInitialized() {
        if (!isInitialized()) {
            throw new IllegalStateException("Tracker must be initialized before use.");
        }
    }

    /**
     * Set the application-wide tracking preference.
     *
     * @param preference The tracking preference
     */

    public static void setApplicationTrackingChoice(TrackingChoice preference) {
        checkAndFailIfNotInitialized();
        // Changing the choice also updates the dispatcher service. ALLOW_TRACKING schedules
        // dispatching, and UNKNOWN leaves the service untouched.
        agent.setApplicationTrackingChoice(preference);
    }

    /**
     * Get the application-wide tracking preference.
     * @return tracking preference
     *
     */
    public static TrackingChoice getApplicationTrackingChoice() {
        checkAndFailIfNotInitialized();
        return agent.getApplicationTrackingChoice();
    }

    public static void dispatchEvents() {
        checkAndFailIfNotInitialized();
        agent.dispatchEvents();
    }

    // Valid Login systems that can be referenced when calling setUserId
    public static class LoginSystem {
        /**
         * setUserId accepts any string. These values are already lower-case, so they appear in the
         * user URN as written, e.g. urn:spid.no:user:<id>.
         */
        public static final String SPID_NO = "spid.no";
        public static final String SPID_SE = "spid.se";
        public static final String FACEBOOK = "facebook";
        public static final String TWITTER = "twitter";
        public static final String GOOGLE = "google";
        public static final String YAHOO = "yahoo";
        public static final String TEST_SPT_SDK = "spt-sdk-test";
    }

    /**
     * Package-private view of the number of CIS calls made so far.
     */
    static int getCisCallCounter() {
        return CisUtils.getCallCount();
    }

}
