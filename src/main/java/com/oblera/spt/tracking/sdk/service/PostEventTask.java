/*
 * Runnable executed on the dispatcher's single-thread pool; it hands one stored event to the
 * DataCollector with a PostEventCallback tied to this task.
 */
package com.oblera.spt.tracking.sdk.service;

import com.oblera.spt.tracking.sdk.CisUtils;
import com.oblera.spt.tracking.sdk.database.EventRow;
import com.oblera.spt.tracking.sdk.log.SPTLog;
import com.oblera.spt.tracking.sdk.rest.DataCollector;

/**
 * Runnable task posting events to data collector.
 *
 */
class PostEventTask implements Runnable {
    final EventDispatcherService dispatcher;
    final EventRow eventRow;
    private final DataCollector dataCollector;

    public PostEventTask(EventDispatcherService dispatcher, EventRow eventRow, DataCollector dataCollector) {
        this.dispatcher = dispatcher;
        this.eventRow = eventRow;
        this.dataCollector = dataCollector;
    }

    @Override
    public void run() {
        // Network is checked again because the task can run some time after being queued. When
        // skipped, the row and its retry count stay unchanged for a later dispatch.
        if (CisUtils.hasNetworkConnection()) {
            dataCollector.postEvent(eventRow.getSptEvent(), new PostEventCallback(this));
        } else {
            SPTLog.d(EventDispatcherService.TAG, "Skipped sending event as network went away.");
        }
    }
}
