/*
 * Implements the work behind the static SPTEventTracker facade: it builds events, stores them
 * through an EventDao and asks EventDispatcherService to send them. logEvent checks the combined
 * tracking choice on the caller's thread, then posts to one background HandlerThread. That thread
 * builds the Event, wraps it with the last known location, saves it and schedules dispatch. The
 * tracking choice merges the app's own setting with the opt-out value read from CisConfiguration,
 * unless a feature toggle says to ignore the latter. The user field is set on the caller's thread
 * and read on the handler thread when each event is built.
 */
package com.oblera.spt.tracking.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.oblera.spt.tracking.sdk.configuration.CisConfiguration;
import com.oblera.spt.tracking.sdk.database.EventDao;
import com.oblera.spt.tracking.sdk.database.EventDaoImpl;
import com.oblera.spt.tracking.sdk.log.SPTLog;
import com.oblera.spt.tracking.sdk.models.Application;
import com.oblera.spt.tracking.sdk.models.Device;
import com.oblera.spt.tracking.sdk.models.Event;
import com.oblera.spt.tracking.sdk.models.EventType;
import com.oblera.spt.tracking.sdk.models.Location;
import com.oblera.spt.tracking.sdk.models.SPTEvent;
import com.oblera.spt.tracking.sdk.service.EventDispatcherService;

import java.util.concurrent.atomic.AtomicLong;

class SPTEventTrackerAgent implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{

    public static final String TAG = SPTEventTrackerAgent.class.getSimpleName();
    /**
     * Cap on stored events: a stored count of 5001 makes postEvent call truncate(5000) before
     * saving, while a count of exactly 5000 does not.
     */
    private static final int MAX_QUEUED_EVENTS = 5000;

    final Application application;
    private final Context context;
    final Device device;
    private final FeatureToggles featureToggles;
    final String organization;
    private final GoogleApiClient googleApiClient;

    /**
     * Read on the handler thread when an event is built, so an event carries the user current at
     * build time, not at logEvent time.
     */
    IdentifiedUser user = null;

    private EventDao eventDao;
    private final Handler handler;
    private final HandlerThread thread;
    /**
     * Counts events saved since creation or the last resetMetrics; atomic because postEvent
     * increments it on the handler thread while callers may read or reset it.
     */
    private AtomicLong eventsCount = new AtomicLong(0);
    /**
     * Starts as UNKNOWN, so until the app chooses, trackingChoice depends only on the CIS value,
     * unless the toggle is set.
     */
    private TrackingChoice applicationTrackingChoice = TrackingChoice.UNKNOWN;

    /**
     * Default toggles leave disregardCisOptoutState false, so the CIS opt-out value is honoured.
     */
    SPTEventTrackerAgent(Context context)
    {
        this(context, FeatureToggles.getDefault());
    }

    SPTEventTrackerAgent(Context context, FeatureToggles featureToggles)
    {
        this.context = context;
        this.featureToggles = featureToggles;

        // Seeds the connectivity flag shared through CisUtils once, at creation.
        boolean hasConnection = hasDeviceNetworkConnection(context);
        CisUtils.setHasNetworkConnection(hasConnection);

        this.device = new Device.Builder().build();
        this.application = Application.currentApplication(context);
        // CisUtils caches this value, so every event from this agent carries the same organization
        // string.
        this.organization = CisUtils.getQualifiedAppName(context);

        SPTLog.d(TAG, "SPT Event tracker registered for " + organization);

        googleApiClient = buildGoogleApiClient();
        googleApiClient.e();

        eventDao = new EventDaoImpl(context);

        // Priority 10 is the value of Process.THREAD_PRIORITY_BACKGROUND; the thread must be
        // started before its looper can back the handler that logEvent posts to.
        thread = new HandlerThread("SPTEventTrackerAgent", 10);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    private boolean hasDeviceNetworkConnection(Context context) {
        ConnectivityManager conn =  (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conn.getActiveNetworkInfo();
        // Both no active network and a disconnected one count as no connection.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * Runs on the handler thread when reached from logEvent, so trimming, saving and counting
     * happen one event at a time.
     */
    final SPTEvent postEvent(Event event) {
        SPTEvent sptEvent = new SPTEvent(event, getLastLocation());
        Long queuedEvents = eventDao.eventCount().getValue();
        if (queuedEvents > MAX_QUEUED_EVENTS) {
            eventDao.truncate(MAX_QUEUED_EVENTS);
        }
        eventDao.save(sptEvent);

        eventsCount.incrementAndGet();

        return sptEvent;
    }

    /**
     * Called after every stored event and when the app sets ALLOW_TRACKING.
     */
    void scheduleDispatchService()
    {
        final Intent startDispatchServiceIntent = new Intent(context, EventDispatcherService.class);
        startDispatchServiceIntent.setAction("com.oblera.spt.tracking.sdk.service.SCHEDULE_DISPATCHING");
        context.startService(startDispatchServiceIntent);
    }

    /**
     * Used when the app sets DO_NOT_TRACK.
     */
    private void disableDispatchService() {
        final Intent startDispatchServiceIntent = new Intent(context, EventDispatcherService.class);
        startDispatchServiceIntent.setAction("com.oblera.spt.tracking.sdk.service.DISABLE_AND_CLEAR_EVENTS");
        context.startService(startDispatchServiceIntent);

    }

    // One-off dispatching of events.
    void dispatchEvents() {
        final Intent dispatchServiceIntent = new Intent(context, EventDispatcherService.class);
        dispatchServiceIntent.setAction("com.oblera.spt.tracking.sdk.service.DISPATCH_EVENTS");
        context.startService(dispatchServiceIntent);

    }

    void logEvent(final EventType eventType, final Object extraData) {

        // Only DO_NOT_TRACK discards here, so events are still stored while the choice is UNKNOWN;
        // the check uses the choice at call time, not at build time.
        if (trackingChoice() == TrackingChoice.DO_NOT_TRACK) {
            SPTLog.d(TAG, "Do-not-track set, discarding event");
            return;
        }

        // One looper thread runs posted work in order, so events are built and stored in the order
        // logEvent was called.
        handler.post(new Runnable() {
            @Override
            public void run() {
                SPTLog.d(TAG, "Stored for later possible dispatching " + eventType);
                Event.Builder builder = new Event.Builder();

                builder.organization(organization).application(application).device(device).eventType(eventType);

                if (user != null) {
                    builder.userUrn(user.toUrn());
                }

                // VIEW takes its content id and category only from ContentViewData; any other
                // payload is logged and the event is stored without them. Other types take only a
                // String as message, so null from logAppLaunch adds nothing.
                switch (eventType) {
                    case VIEW:
                        if (extraData instanceof ContentViewData) {
                            ContentViewData data = (ContentViewData) extraData;
                            builder.contentId(data.getContentId()).category(data.getCategory());
                        } else {
                            Log.w(TAG, "Unexpected content Id " + extraData);
                        }
                        break;

                    default:
                        if (extraData instanceof String) {
                            builder.message((String) extraData);
                        }
                        break;
                }

                postEvent(builder.build());

                // Each stored event sends a schedule request, even while the choice is UNKNOWN.
                scheduleDispatchService();
            }
        });
    }

    /**
     * Registers this object as both the connection and the failure listener; the callbacks below
     * only log.
     */
    synchronized private GoogleApiClient buildGoogleApiClient() {
        return new GoogleApiClient.Builder(context)
                .a((GoogleApiClient.ConnectionCallbacks)this)
                .a((GoogleApiClient.OnConnectionFailedListener)this)
                .a(LocationServices.a)
                .b();
    }

    @Override
    public void onConnected(Bundle bundle) {
        SPTLog.d(TAG, "Connected to Google API client");
    }

    @Override
    public void onConnectionSuspended(int i) {
        SPTLog.d(TAG, "Connection to Google API client suspended");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        SPTLog.d(TAG, "Failed to connect to Google API client: " + connectionResult.toString());
    }

    /**
     * IdentifiedUser lowercases both parts and throws IllegalArgumentException on null; events
     * built after this carry the new URN.
     */
    public void setUserId(String loginSystem, String userId) {
        this.user = new IdentifiedUser(loginSystem, userId);
    }

    /**
     * Yields null when the client returns no location, and SPTEvent then receives that null.
     */
    private Location getLastLocation() {
        Location sptLocation  = null;
        android.location.Location location = LocationServices.b.a(googleApiClient);
        if (location != null) {
            sptLocation = new Location(location);
        }
        return sptLocation;
    }


    /**
     * Events already posted but not yet built will also have no user URN.
     */
    public void clearUserId() {
        this.user = null;
        CisConfiguration.clearUserRelatedSettings(context);
    }

    /**
     * Stores the choice and acts on it at once through updateDispatcherService.
     */
    public void setApplicationTrackingChoice(TrackingChoice applicationTrackingChoice) {
        this.applicationTrackingChoice = applicationTrackingChoice;
        updateDispatcherService(applicationTrackingChoice);
    }

    private void updateDispatcherService(TrackingChoice applicationTrackingChoice) {
        switch(applicationTrackingChoice) {
            case UNKNOWN: {
                SPTLog.d(TAG, "Not scheduling service, as tracking choice is unknown");
                break;
            }
            case DO_NOT_TRACK: {
                disableDispatchService();
                break;
            }
            case ALLOW_TRACKING: {
                scheduleDispatchService();
                break;
            }
        }
    }

    public TrackingChoice getApplicationTrackingChoice() {
        return applicationTrackingChoice;
    }

    public long collectedEventCount() {
        return eventsCount.get();
    }

    public long dispatchedEventCount() {
        return EventDispatcherService.dispatchedEvents.get();
    }

    /**
     * Resets both this instance's counter and the static dispatched count held by
     * EventDispatcherService.
     */
    public void resetMetrics() {
        Log.d(TAG, "Metrics reset");
        this.eventsCount.set(0);
        EventDispatcherService.dispatchedEvents.set(0);
    }

    /**
     * With the toggle set, only the app's choice counts. Otherwise a disable from either side
     * wins, then an enable from either side, else UNKNOWN. Example: app ALLOW_TRACKING with CIS
     * "false" gives DO_NOT_TRACK; app UNKNOWN with CIS "TRUE" gives ALLOW_TRACKING; a null or
     * other CIS string counts as neither.
     */
    public TrackingChoice trackingChoice() {
        TrackingChoice trackingChoice;
        if (featureToggles.disregardCisOptoutState) {
            trackingChoice = applicationTrackingChoice;
        } else {
            boolean applicationSetTrackingEnabled = (applicationTrackingChoice == TrackingChoice.ALLOW_TRACKING);
            boolean applicationSetTrackingDisabled = (applicationTrackingChoice == TrackingChoice.DO_NOT_TRACK);

            String dotTracking = CisConfiguration.readDoTracking(context);

            boolean cisSetTrackingEnabled = "true".equalsIgnoreCase(dotTracking);
            boolean cisSetTrackingDisabled = "false".equalsIgnoreCase(dotTracking);

            if (applicationSetTrackingDisabled || cisSetTrackingDisabled) {
                trackingChoice = TrackingChoice.DO_NOT_TRACK;
            } else {
                if (applicationSetTrackingEnabled || cisSetTrackingEnabled) {
                    trackingChoice = TrackingChoice.ALLOW_TRACKING;
                } else {
                    trackingChoice = TrackingChoice.UNKNOWN;
                }
            }
        }
        return trackingChoice;
    }
}
