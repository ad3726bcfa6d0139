package com.oblera.knocker.android.api.status;

/**
 * Body of a status event: the site the notification came from and its new status.
 */
public class EventStatusPayload {
    private final String siteName;
    private final Status status;

    public EventStatusPayload(String siteName, Status status) {
        this.siteName = siteName;
        this.status = status;
    }

    public String getSiteName() {
        return siteName;
    }

    public Status getStatus() {
        return status;
    }

    public enum Status {
        RECEIVED("RECEIVED"),
        READ("READ");

        private final String name;

        Status(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
