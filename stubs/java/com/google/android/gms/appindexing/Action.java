/*
 * Stand-in for Google app indexing (com.google.android.gms.appindexing, no longer served): an
 * indexed user action, its type, title and the app URI it points at.
 */
package com.google.android.gms.appindexing;

import android.net.Uri;

public final class Action {

    private final String type;
    private final String title;
    private final Uri url;

    private Action(String type, String title, Uri url) {
        this.type = type;
        this.title = title;
        this.url = url;
    }

    public static Action newAction(String type, String title, Uri url) {
        return new Action(type, title, url);
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public Uri getUrl() {
        return url;
    }
}
