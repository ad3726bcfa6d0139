/*
 * Sends tracking events to an analytics endpoint through a Retrofit service, either synchronously
 * into a Response or asynchronously through a callback. The service is built once and cached in
 * static fields keyed by the endpoint URL. New instances for the same endpoint reuse it, and a
 * different endpoint replaces it for all. Requests run on a single background-priority thread and
 * callbacks on a separate single thread.
 */
package com.oblera.spt.tracking.sdk.rest;

import android.os.Process;

import com.google.gson.JsonObject;
import com.oblera.spt.tracking.sdk.log.SPTLog;
import com.oblera.spt.tracking.sdk.models.SPTEvent;
import com.oblera.spt.tracking.sdk.models.UserAgent;
import com.oblera.spt.tracking.sdk.rest.service.DataCollectorService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;

public class DataCollector {

    public static final String TAG = DataCollector.class.getSimpleName();

    /**
     * Endpoint the static cached service was built for, compared on each construction.
     */
    private static String serviceUrl;
    private static DataCollectorService cachedDataCollectorService;
    private DataCollectorService dataCollectorService;

    public DataCollector(String analyticsEndpoint, String userAgent) {
        if (analyticsEndpoint == null) {
            throw new IllegalArgumentException("An endpoint must be provided.");
        }

        // Builds only on first use or when the endpoint differs; e.g. two instances with the same
        // URL share one adapter and its two executors.
        if (serviceUrl == null || !serviceUrl.equals(analyticsEndpoint)) {

            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setEndpoint(analyticsEndpoint)
                    .setLogLevel(SPTLog.getRetrofitLogLevel())
                    .setRequestInterceptor(new CisDefaultHeadersInterceptor(UserAgent.create(userAgent)))
                    .setExecutors(createRetrofitDefaultAndroidHttpExecutor(), createCallbackExecutor()).build();

            serviceUrl = analyticsEndpoint;
            cachedDataCollectorService = restAdapter.create(DataCollectorService.class);
        }
        // The instance keeps the service that was current at construction, so the synchronous path
        // stays bound to it even if a later instance swaps the static cache.
        dataCollectorService = cachedDataCollectorService;
    }

    /**
     * Synchronous call to the data collector. If it fails, the retrofit error
     * is wrapped in the returned response
     *
     * @param event to be sent to data collector service
     * @return the data collector service response
     */
    public Response postEvent(SPTEvent event) {
        return postEvent(event, dataCollectorService);
    }

    /**
     * Package-private overload taking the service explicitly, which lets callers supply another
     * implementation.
     */
    Response postEvent(SPTEvent event, DataCollectorService collectorService) {
        Response result;
        try {
            String eventJson = event.dataCollectorCompatibleEvent();

            if (eventJson != null) {
                // Blocking call on the caller's thread; the JSON reply is turned back into a
                // string for the Response body.
                JsonObject response = collectorService.postEvent(new TypedJsonString(eventJson));
                result = new Response(Response.Type.OK, response.toString());
            } else {
                result = new Response(Response.Type.ERROR, "Error constructing dataCollectorCompatibleEvent (null returned)");
            }
        } catch (RetrofitError e) {
            // Network, HTTP and conversion failures arrive as RetrofitError and become an ERROR
            // Response instead of propagating.
            result = new Response(e);
        }
        return result;
    }

    /**
     * @param event    event to be sent
     * @param callback where to return
     */
    public void postEvent(SPTEvent event, Callback<JSONObject> callback) {
        String eventJson = event.dataCollectorCompatibleEvent();
        if (eventJson != null) {
            // Goes through the static cached service, i.e. the one for the endpoint most recently
            // set by any constructor.
            cachedDataCollectorService.postEvent(new TypedJsonString(eventJson), callback);
        } else {
            // When the event cannot be serialized, the callback is never invoked.
            SPTLog.w(TAG, "Error constructing dataCollectorCompatibleEvent (null returned)");
        }
    }

    /**
     * Lower the thread importance of the calls to run
     *
     * @return Retrofit idle executor
     */
    private ExecutorService createRetrofitDefaultAndroidHttpExecutor() {
        return Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(final Runnable r) {
                return new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Priority is set inside the wrapped runnable because
                        // Process.setThreadPriority affects the calling thread, which exists only
                        // once the new thread runs.
                        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                        r.run();
                    }
                }, "Retrofit-Idle");
            }
        });
    }

    /**
     * @return a retrofit callback executor
     */
    private ExecutorService createCallbackExecutor() {
        return Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "DataCollectorRetrofitCallback");
            }
        });
    }


}
