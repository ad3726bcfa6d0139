/*
 * Plain holder of resource ids, a sound URI and a priority for a custom notification.
 */
package com.melrerel.push.notificationbuilder;

import android.net.Uri;

public class CustomNotificationBuilder {
    public int messageViewId;
    public int iconViewId;
    public int layoutResId;
    public Uri soundUri;
    public int iconResId;
    public int subjectViewId;
    public int smallIconResId;
    public int priority;
}
