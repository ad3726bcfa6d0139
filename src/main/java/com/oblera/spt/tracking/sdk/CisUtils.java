package com.oblera.spt.tracking.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.oblera.spt.tracking.sdk.configuration.Config;
import com.oblera.spt.tracking.sdk.log.SPTLog;
import com.oblera.spt.tracking.sdk.rest.CIS;

import java.net.URLEncoder;

/**
 * Static helpers shared by the tracker: the app identity string used in the 'From' field, plus
 * process-wide flags for network state, queued events and the last CIS identification time.
 */
public final class CisUtils {

	private static final String TAG = CisUtils.class.getSimpleName();
	public static final String VERSION_CODE_NOT_FOUND = "-1";
	public static final String APP_NAME_NOT_FOUND = "noname";
	public static final String URN_OBLERA_CLIENT = "urn:oblera:client";

	// Not thread safe
	private static String fullyQualifiedAppName;
	
	// A boolean to store if there is an active network connection or not
	private static boolean hasNetworkConnection = true;

	// A boolean to keep track if we currently have events we should try to send 
	private static boolean hasQueuedUpEvents = false;

	/**
	 * Milliseconds since the epoch of the last identify attempt. Zero means none yet, so the first
	 * refresh check passes for any realistic interval.
	 */
	private static long lastCisIdentification = 0;

    /**
     * Returns the application identification to be used in the 'From' field when sending events to the CIS API
     *
     * For examplel: urn:oblera:client:com.example.myapp:42:some_name
     *
     * Note: the application name is part of the organization string.
     */
    public static String getQualifiedAppName(final Context context) {
        // Computed once per process and cached; later calls ignore the context they are given.
        if(fullyQualifiedAppName == null) {
            fullyQualifiedAppName = parseFullyQualifiedAppName(context);
        }
        return fullyQualifiedAppName;
    }

	/**
	 * Generate a new appname string.
	 */
	private static String parseFullyQualifiedAppName(final Context context) {
		
		String app_pkg_name = context.getPackageName();    //Bundle identifier
		// The label is URL-encoded so spaces or colons in it cannot break the colon-separated URN.
		String app_name = getAppName(context)!=null ?
				URLEncoder.encode(getAppName(context)) :
					APP_NAME_NOT_FOUND;
		// Example: package com.example.app, versionCode 42, label "My App" gives
		// urn:oblera:client:com.example.app:42:My+App.
		return URN_OBLERA_CLIENT+":"+app_pkg_name+":"+ getAppVersion(context) +":"+app_name;
		
	}

	/**
	 * Get application name.
	 */
	private static String getAppName(final Context context) {
		final PackageManager pm = context.getPackageManager();
		
		ApplicationInfo ai;
		try {
			ai = pm.getApplicationInfo( context.getApplicationInfo().packageName, 0);
		} catch (final PackageManager.NameNotFoundException e) {
			SPTLog.d(TAG, "Found no name for package..");
			ai = null;
		}
		// Falls back to "noname" when the package lookup fails.
		final String applicationName = String.valueOf(ai != null ? pm.getApplicationLabel(ai) : APP_NAME_NOT_FOUND);
		return applicationName;
	}

	/**
	 * Get application version information.
	 * @return app version nr. or -1 if non was found.
	 */
	private static String getAppVersion(final Context c) {
		final String pkg = c.getPackageName();
		String version;
		try {
			
			version = String.valueOf(c.getPackageManager().getPackageInfo(pkg, 0).versionCode);
		} catch (final PackageManager.NameNotFoundException e) {
			SPTLog.d(TAG, "Failed to extract version number "+e.getMessage());
			// "-1" keeps the URN shape intact when the version cannot be read.
			version = VERSION_CODE_NOT_FOUND;
		}
		return version;

	}

	/**
	 * Whether there is a network connection or not
	 * 
	 * @return true if connected. false otherwise
	 */
	public static boolean hasNetworkConnection()
	{
		return hasNetworkConnection;
	}

	public static void setHasNetworkConnection(boolean hasNetworkConnection)
	{
		CisUtils.hasNetworkConnection = hasNetworkConnection;
	}

	public static boolean hasQueuedUpEvents()
	{
		return hasQueuedUpEvents;
	}

	public static void setHasQueuedUpEvents(boolean hasQueuedUpEvents)
	{
		CisUtils.hasQueuedUpEvents = hasQueuedUpEvents;
	}


	public static boolean isIdentified(final Context context, final Config config) {
		final CIS cis = new CIS(config.cis, getQualifiedAppName(context));
		return cis.isIdentified(context);
	}

	public static void identify(final Context context, final Config config) {

		final CIS cis = new CIS(config.cis, getQualifiedAppName(context));
		// The interval is in milliseconds, because it is compared against the difference of two
		// currentTimeMillis values.
		final boolean needsRefresh = (System.currentTimeMillis() - lastCisIdentification) > config.cisRefreshInterval;

			if (!cis.isIdentified(context) || needsRefresh) {
				// The timestamp is set before the call, so an identify that throws still postpones
				// the next refresh.
				lastCisIdentification = System.currentTimeMillis();
				cis.identify(context);
			}
	}

	public static int getCallCount() {
		return CIS.callCount.get();
	}

}
