/*
 * Static helpers that forward app events to the AppsFlyer SDK singleton. initialize starts
 * tracking with the key from the string resources, and setUserIdentity attaches a user id and
 * email to later events. Each track method builds a parameter map and sends one named event.
 */
package com.pelvoria.segundamano.tracking;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.oblera.domain.search.viewmodel.AdListItemViewModel;
import com.oblera.domain.search.viewmodel.AdViewModel;
import com.pelvoria.segundamano.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's install-attribution events, sent through the AppsFlyer SDK.
 */
public class AppsFlyerTracker {

    public static void initialize(Application application) {
        AppsFlyerLib.getInstance().startTracking(application, application.getString(R.string.appsflyer_dev_key));
    }

    public static void sendDeepLink(Activity activity) {
        AppsFlyerLib.getInstance().sendDeepLinkData(activity);
    }

    public static void setUserIdentity(String userId, String email) {
        // Later events from the SDK carry this user id and email.
        AppsFlyerLib.getInstance().setCustomerUserId(userId);
        AppsFlyerLib.getInstance().setUserEmails(email);
    }

    public static void trackEvent(Context context, String eventName) {
        // An empty map, not null, is passed for events without parameters.
        AppsFlyerLib.getInstance().trackEvent(context, eventName, new HashMap<String, Object>());
    }

    public static void trackSimpleEvent(Context context, String eventName) {
        // Same as trackEvent: both send an event with no parameters.
        trackEvent(context, eventName);
    }

    public static void trackAdId(Context context, String adId) {
        Map<String, Object> values = new HashMap<>();
        values.put(AFInAppEventParameterName.CONTENT_ID, adId);
        AppsFlyerLib.getInstance().trackEvent(context, "ad_id", values);
    }

    public static void trackContentView(Context context, AdViewModel ad) {
        Map<String, Object> values = new HashMap<>();
        // The category id goes in as CONTENT_TYPE only when the ad has both a categorization and a
        // category; otherwise the event carries only the ad id.
        values.put(AFInAppEventParameterName.CONTENT_ID, ad.getId());
        if (ad.getCategorization() != null && ad.getCategorization().getCategory() != null) {
            values.put(AFInAppEventParameterName.CONTENT_TYPE, String.valueOf(ad.getCategorization().getCategory().getId()));
        }
        AppsFlyerLib.getInstance().trackEvent(context, AFInAppEventType.CONTENT_VIEW, values);
    }

    public static void trackListView(Activity activity, List<AdListItemViewModel> ads) {
        List<String> ids = new ArrayList<>();
        for (AdListItemViewModel ad : ads) {
            ids.add(ad.getId());
        }
        Map<String, Object> values = new HashMap<>();
        // The ids go as a String array in list order, e.g. ads with ids a and b send [a, b]; an
        // empty list sends an empty array.
        values.put(AFInAppEventParameterName.CONTENT_LIST, ids.toArray(new String[0]));
        AppsFlyerLib.getInstance().trackEvent(activity, "af_list_view", values);
    }
}
