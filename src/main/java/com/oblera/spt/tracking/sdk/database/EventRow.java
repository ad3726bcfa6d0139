/*
 * Holds one row read from the event table: its row id, the deserialized event and its retry count,
 * exposed only through getters.
 */
package com.oblera.spt.tracking.sdk.database;

import com.oblera.spt.tracking.sdk.models.SPTEvent;

public class EventRow {

    private long id;
    private int retryCount;
    private SPTEvent sptEvent;

    /**
     * The event comes before the retry count in the arguments, unlike the field order.
     */
    public EventRow(long id, SPTEvent sptEvent, int retryCount) {
        this.id = id;
        this.sptEvent = sptEvent;
        this.retryCount = retryCount;
    }

    public long getId() {
        return id;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public SPTEvent getSptEvent() {
        return sptEvent;
    }

    @Override
    public String toString() {
        return "EventRow{" +
                "id=" + id +
                ", sptEvent=" + sptEvent +
                ", retryCount=" + retryCount +
                '}';
    }
}
