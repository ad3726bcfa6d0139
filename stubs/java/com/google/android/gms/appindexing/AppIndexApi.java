/*
 * Stand-in for Google app indexing (not served): starts and ends the indexing of an action. No
 * index service exists here, so the actions are kept in memory while they run.
 */
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AppIndexApi {

    /** The actions started and not yet ended. */
    public final List<Action> running = new CopyOnWriteArrayList<>();

    AppIndexApi() {
    }

    public PendingResult<Status> start(GoogleApiClient client, Action action) {
        if (action == null || action.getUrl() == null) {
            throw new IllegalArgumentException("action needs a URL");
        }
        running.add(action);
        return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS, client);
    }

    public PendingResult<Status> end(GoogleApiClient client, Action action) {
        for (Action a : running) {
            if (a.getUrl().equals(action.getUrl())) {
                running.remove(a);
            }
        }
        return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS, client);
    }
}
