/*
 * Implements AppIndexWrapper on a GoogleApiClient that carries the AppIndex API. Each start or end
 * builds a schema.org ViewAction from a title and a full URL and passes it to AppIndexApi.
 * Connection state lives in the client, so the presenter's connect, disconnect and isConnected
 * calls map directly onto it.
 */
package com.pelvoria.segundamano.ads.appindexing;

import android.content.Context;
import android.net.Uri;

import com.pelvoria.segundamano.Constants;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleAppIndexWrapper implements AppIndexWrapper {
    /**
     * client used by AppIndex.
     */
    private GoogleApiClient client;

    public GoogleAppIndexWrapper(Context context) {
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(context);
        builder.addApi(AppIndex.API);
        client = builder.build();
    }


    private void handleResult(PendingResult<Status> result) {
        // The callback reads the status but does nothing with it.
        result.setResultCallback(status -> {
            status.isSuccess();
        });
    }

    /**
     * deepLinkUrlString is a path; prefixing Constants.wwwUrl rebuilds the full web URL that
     * ApiAppIndexingDataSource stripped.
     */
    private Action buildAction(String title, String deepLinkUrlString) {
        return Action.newAction(
                "http://schema.org/ViewAction",
                title,
                Uri.parse(Constants.wwwUrl + deepLinkUrlString));
    }

    @Override
    public void startAction(String title, String deepLinkUrlString) {
        try {
            // AppIndexApi.start can return null, hence the check before a callback is set.
            PendingResult<Status> result = AppIndex.AppIndexApi.start(client, buildAction(title, deepLinkUrlString));
            if (result != null) {
                handleResult(result);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void connect() {
        client.connect();
    }

    @Override
    public void disconnect() {
        client.disconnect();
    }


    @Override
    public boolean isConnected() {
        return client.isConnected();
    }

    @Override
    public void endAction(String title, String deepLinkUrlString) {
        try {
            // The returned result is not observed, unlike in startAction.
            AppIndex.AppIndexApi.end(client, buildAction(title, deepLinkUrlString));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}
