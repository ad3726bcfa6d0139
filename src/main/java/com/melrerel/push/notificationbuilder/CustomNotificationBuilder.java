package com.melrerel.push.notificationbuilder;

import android.net.Uri;

public class CustomNotificationBuilder {
    public int flags;
    public int defaults;
    public int iconResource;
    public Uri soundUri;
    public int colorResource;
    public int ledArgb;
    public int ledOnMs;
    public int ledOffMs;
}
