/*
 * Sends app and user data to the Melrerel SDK as custom fields and tags. init() sets the SDK up:
 * it starts the SDK's setup task, enables the manager only for the "pro" build flavor, sets the
 * notification style and icons, and then tries to store the current user. After that, each track
 * method writes through Melrerel.setCustomField, and trackLastView also sets tags. trackLogin
 * builds a map and hands it to trackAttributes. Exceptions in the worker threads are printed and
 * reported, not passed back to the caller.
 */
package com.pelvoria.segundamano.tracking;

import android.graphics.BitmapFactory;
import android.os.Build;

import com.pelvoria.segundamano.BuildConfig;
import com.pelvoria.segundamano.MainActivity;
import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.SgmApplication;
import com.pelvoria.segundamano.utils.Utilidades;
import com.melrerel.Melrerel;
import com.melrerel.MelrerelManager;
import com.melrerel.asyncs.initAsync;
import com.melrerel.push.notificationbuilder.NotificationBuilder;
import com.crashlytics.android.Crashlytics;
import com.renvivan.vibbo.user.auth.User;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Static wrapper around Melrerel. Each track method sends from a new background thread, so callers
 * never block, and calls made close together can arrive in any order.
 */
public class MelrerelTracker {

    /**
     * Starts the async setup, then configures notifications, then syncs the user. The sync does
     * nothing unless Melrerel.isReady() holds at that moment.
     */
    public static void init() {
        // The fifth argument is the package name joined to MainActivity's simple name with a dot,
        // for example the package followed by ".MainActivity". The last argument is the fully
        // qualified name of the gateway activity.
        new initAsync(SgmApplication.getInstance(), SgmApplication.getInstance().getString(R.string.melrerel_gcm_sender_id), SgmApplication.getInstance().getString(R.string.melrerel_app_key), SgmApplication.getInstance().getPackageName() + "." + MainActivity.class.getSimpleName(), false, MelrerelGatewayActivity.class.getName()).execute(new Void[0]);
        // Only the exact flavor string "pro" enables the manager. Other flavors still run the
        // setup call above and the notification configuration below.
        MelrerelManager.setEnabled(BuildConfig.FLAVOR.equals("pro"));
        configureNotifications();
        updateUserInfo();
    }

    /**
     * Sets the device's Android id as the alias. Then, for a user whose name is not the empty
     * string, it stores the id and name only if the SDK returns no stored user_name.
     */
    private static void updateUserInfo() {
        if (Melrerel.isReady()) {
            Melrerel.setAlias(SgmApplication.androidId);
            if (!("").equals(User.getUser(SgmApplication.getInstance()).getName())) {
                // Asks for the single field "user_name". Index 0 of the returned list is read
                // below as that field's value.
                ArrayList<String> currentName = Melrerel.getCustomFieldsValues(new ArrayList<String>(Collections.singletonList("user_name")));
                // Only store the user fields when no user name is stored yet
                if (currentName == null || currentName.isEmpty() || currentName.get(0).equals("")) {
                    Melrerel.setCustomField("user_id", User.getUser(SgmApplication.getInstance()).getId());
                    Melrerel.setCustomField("user_name", User.getUser(SgmApplication.getInstance()).getName());
                }
            }
        }
    }

    /**
     * Sets the big-text push style and the small icon. The large icon is decoded from a different
     * drawable on API 21 (Lollipop) and later.
     */
    private static void configureNotifications() {
        MelrerelManager.setPushStyle(NotificationBuilder.PushStyle.BIG_TEXT_STYLE);
        MelrerelManager.setSmallIconResId(R.drawable.ic_notification);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            MelrerelManager.setBigIcon(BitmapFactory.decodeResource(SgmApplication.getInstance().getResources(), R.drawable.notification_icon_lollipop));
        } else {
            MelrerelManager.setBigIcon(BitmapFactory.decodeResource(SgmApplication.getInstance().getResources(), R.drawable.notification_icon));
        }
    }

    /**
     * dateKey gets the current time as an ISO 8601 string. Failures are printed and sent to
     * Crashlytics when Fabric.isInitialized() holds. They are never rethrown.
     */
    public static void trackLastView(final String lastView, final String dateKey) {
        // The three writes run in order on one thread. If one throws, the later ones are skipped.
        new Thread() {
            public void run() {
                try {
                    Melrerel.setCustomField("last_view", lastView);
                    Melrerel.setCustomField(dateKey, Utilidades.getDateTimeISO8601());
                    Melrerel.setTags(new ArrayList<String>(Collections.singletonList(lastView)));
                } catch (Exception e) {
                    e.printStackTrace();
                    if (Fabric.isInitialized()) {
                        Crashlytics.logException(e);
                    }
                }
            }
        }.start();
    }

    /**
     * Writes one field with the key and value exactly as passed. Failures are handled the same way
     * as in trackLastView.
     */
    public static void trackEvent(final String key, final String value) {
        new Thread() {
            public void run() {
                try {
                    Melrerel.setCustomField(key, value);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (Fabric.isInitialized()) {
                        Crashlytics.logException(e);
                    }
                }
            }
        }.start();
    }

    /**
     * The map is iterated later on the worker thread, so the caller must not change it after this
     * call. HashMap does not fix the order in which fields are written.
     */
    public static void trackAttributes(final HashMap<String, String> attributes) {
        // A null or empty map starts no thread at all.
        if (attributes != null && attributes.size() > 0) {
            new Thread() {
                public void run() {
                    try {
                        for (Map.Entry<String, String> attribute : attributes.entrySet()) {
                            String key = attribute.getKey();
                            String value = attribute.getValue();
                            Melrerel.setCustomField(key, value);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (Fabric.isInitialized()) {
                            Crashlytics.logException(e);
                        }
                    }
                }
            }.start();
        }
    }

    /**
     * Unlike updateUserInfo, this overwrites user_name without checking the stored value. It also
     * records the login time in ISO 8601 form under user_last_login_date.
     */
    public static void trackLogin(String userId, String userName) {
        HashMap<String, String> attributeMap = new HashMap<>(3);
        attributeMap.put("user_id", userId);
        attributeMap.put("user_name", userName);
        attributeMap.put("user_last_login_date", Utilidades.getDateTimeISO8601());
        trackAttributes(attributeMap);
    }
}
