/*
 * Builds the X-Device-User-Agent value from a fixed app version and the Android build fields,
 * giving a string of the form "vibbo/8.2.5 (Android; <release>; <brand> <model>)".
 */
package com.renvivan.vibbo.user.auth;

import android.os.Build;

public class DeviceUserAgent {

    public static final String HEADER_NAME = "X-Device-User-Agent";

    public static String getHeader() {
        StringBuilder builder = new StringBuilder();
        builder.append("vibbo/");
        builder.append("8.2.5");
        builder.append(" (Android; ");
        builder.append(Build.VERSION.RELEASE);
        builder.append("; ");
        builder.append(Build.BRAND);
        builder.append(" ");
        builder.append(Build.MODEL);
        builder.append(")");

        return builder.toString();
    }
}
