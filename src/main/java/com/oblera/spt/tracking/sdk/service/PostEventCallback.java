/*
 * Retrofit callback for one event post. On success it counts the event, deletes its row and clears
 * the queued-events flag. On failure it deletes the row after a 400 reply or an exhausted retry
 * budget, and otherwise stores a raised retry count.
 */
package com.oblera.spt.tracking.sdk.service;

import com.oblera.spt.tracking.sdk.CisUtils;
import com.oblera.spt.tracking.sdk.log.SPTLog;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Retrofit callback for successful or failed posting of events.
 *
 */
class PostEventCallback implements Callback<JSONObject> {
    final PostEventTask task;

    PostEventCallback(PostEventTask postEventTask) {
        this.task = postEventTask;
    }

    @Override
    public void success(JSONObject response, Response response2) {
        EventDispatcherService.dispatchedEvents.incrementAndGet();
        SPTLog.d(EventDispatcherService.TAG, "Successfully sent request with status " + response2.getStatus());
        task.dispatcher.eventDao.delete(task.eventRow.getId());
        CisUtils.setHasQueuedUpEvents(false);
    }

    @Override
    public void failure(RetrofitError error) {
        SPTLog.d(EventDispatcherService.TAG, "Failed to send request: " + error.getMessage());
        if (isBadRequest(error)) {
            task.dispatcher.eventDao.delete(task.eventRow.getId());
        } else {
            task.dispatcher.eventDao.updateRetryCount(task.eventRow.getId(), task.eventRow.getRetryCount() + 1);
        }
    }

    private static final int FAIL_COUNT_THRESHOLD = 4;

    /**
     * Uses the retry count captured when the row was loaded: a failure at count 4 stores 5, and
     * the next failure at 5 exceeds 4, so the row is deleted on its sixth failed attempt.
     */
    private boolean isBadRequest(RetrofitError e) {
        return (e.getResponse() != null && e.getResponse().getStatus() == 400)
               || (task.eventRow.getRetryCount() > FAIL_COUNT_THRESHOLD);
    }
}
