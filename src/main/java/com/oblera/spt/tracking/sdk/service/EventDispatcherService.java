/*
 * Background service that drives delivery of stored tracking events. Every start posts a
 * configuration refresh and then the intent's handling onto one HandlerThread, so they run in that
 * order and never overlap. SCHEDULE_DISPATCHING arms one alarm that restarts the service with
 * DISPATCH_EVENTS five seconds later. Dispatching loads the stored rows and hands each to a
 * single-thread executor as a PostEventTask, whose callback deletes the row or raises its retry
 * count. While configuration is missing or disabled, any intent with an action only empties the
 * event store.
 */
package com.oblera.spt.tracking.sdk.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Process;
import android.os.SystemClock;

import com.oblera.spt.tracking.sdk.CisUtils;
import com.oblera.spt.tracking.sdk.configuration.CisConfiguration;
import com.oblera.spt.tracking.sdk.configuration.Config;
import com.oblera.spt.tracking.sdk.database.DaoResult;
import com.oblera.spt.tracking.sdk.database.EventDao;
import com.oblera.spt.tracking.sdk.database.EventDaoImpl;
import com.oblera.spt.tracking.sdk.database.EventRow;
import com.oblera.spt.tracking.sdk.log.SPTLog;
import com.oblera.spt.tracking.sdk.rest.ConfigurationProvider;
import com.oblera.spt.tracking.sdk.rest.DataCollector;

import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public class EventDispatcherService extends Service {

    static final String TAG = EventDispatcherService.class.getSimpleName();
    /**
     * Action strings matched in onHandleIntent; scheduleAlarm puts DISPATCH_EVENTS on the alarm's
     * intent.
     */
    public static final String SCHEDULE_DISPATCHING = "com.oblera.spt.tracking.sdk.service.SCHEDULE_DISPATCHING";
    public static final String DISPATCH_EVENTS = "com.oblera.spt.tracking.sdk.service.DISPATCH_EVENTS";
    public static final String DISABLE_AND_CLEAR_EVENTS = "com.oblera.spt.tracking.sdk.service.DISABLE_AND_CLEAR_EVENTS";

    // 5 seconds batch delay between first event and when to start dispatching events
    private static final int BATCH_JOB_DELAY = 5 * 1000;

    // number of successfully dispatched events, kept for statistics
    public static AtomicLong dispatchedEvents = new AtomicLong(0);

    /**
     * Single worker, so PostEventTasks run one at a time in the order dispatchEvents submits them.
     */
    private ExecutorService threadPool;
    /**
     * Non-null marks an alarm set by this instance that handling DISPATCH_EVENTS or disabling has
     * not yet cleared.
     */
    private PendingIntent nextAlarmIntent;
    /**
     * Fetched lazily in scheduleAlarm; disableAlarms tolerates it still being null.
     */
    private AlarmManager alarmManager;
    /**
     * Posts to the background HandlerThread, where every config refresh and intent handling runs,
     * off the main thread.
     */
    private Handler handler;


    @Override
    public void onCreate() {
        SPTLog.d(TAG, "Creating EventDispatcherService...");
        // Dedicated low-priority looper thread; tasks posted to it run one after another, which
        // keeps each refresh ahead of its intent handling.
        HandlerThread thread =
                new HandlerThread("EventDispatcherServiceHandler", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        handler = new Handler(thread.getLooper());
        eventDao = new EventDaoImpl(this);
        threadPool = Executors.newSingleThreadExecutor();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // Both go to the same looper in this order, so the refresh completes before
        // HandleIntentTask runs.
        handler.post(new ConfigUpdateTask(this));
        handler.post(new HandleIntentTask(this, intent));
        // START_NOT_STICKY means the system does not restart the service by itself after the
        // process is killed.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Quitting the looper drops handler tasks still queued; shutdown lets submitted
        // PostEventTasks finish but accepts no new ones.
        handler.getLooper().quit();
        threadPool.shutdown();
        super.onDestroy();
        SPTLog.d(TAG, "Destroyed");
    }

    /**
     * Runs on the handler thread and ignores intents without an action. When config is missing or
     * disabled, it deletes all stored events instead of acting on the action.
     */
    protected void onHandleIntent(Intent intent) {
        if (intent == null || intent.getAction() == null) {
            SPTLog.d(TAG, "EventDispatcherService started with no action, ignored");
            return;
        }

        if (!isEnabledInConfig()) {
            eventDao.deleteAll();
        } else {
            switch (intent.getAction()) {
                case SCHEDULE_DISPATCHING:
                    SPTLog.d(TAG, "onStartCommand SCHEDULE_DISPATCHING");
                    scheduleDispatching();
                    break;
                case DISPATCH_EVENTS:
                    SPTLog.d(TAG, "onStartCommand DISPATCH_EVENTS");
                    handleDispatchEvents();
                    break;
                case DISABLE_AND_CLEAR_EVENTS:
                    SPTLog.d(TAG, "onStartCommand DISABLE_AND_CLEAR_EVENTS");
                    handleDisableAndClearEvents();
                    break;
                default:
                    SPTLog.d(TAG, "Could not recognize event '" + intent.getAction() + "'");
                    break;
            }
        }
    }



    /**
     * Cancels any pending alarm first so no dispatch fires after the store is emptied.
     */
    private void handleDisableAndClearEvents() {
        disableAlarms();
        eventDao.deleteAll();
    }

    private boolean isAlarmScheduled() {
        return nextAlarmIntent != null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Works when nothing is scheduled or the AlarmManager was never fetched, and it always clears
     * the marker so the next SCHEDULE_DISPATCHING can arm a new alarm.
     */
    private void disableAlarms() {
        if (alarmManager != null && nextAlarmIntent != null) {
            alarmManager.cancel(nextAlarmIntent);
        }
        nextAlarmIntent = null;
        SPTLog.d(TAG, "Alarm disabled.");
    }

    /**
     * Sets a one-shot alarm on the elapsed-realtime clock, which does not wake the device. For
     * example, at elapsedRealtime 100000 ms it fires at 105000 ms and starts this service with
     * DISPATCH_EVENTS.
     */
    private void scheduleAlarm() {
        if (alarmManager == null) {
            alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        }
        Intent dispatchIntent = new Intent(this, EventDispatcherService.class);
        dispatchIntent.setAction(DISPATCH_EVENTS);
        nextAlarmIntent = PendingIntent.getService(this, 0, dispatchIntent, 0);
        long nextTrigger = SystemClock.elapsedRealtime() + BATCH_JOB_DELAY;
        alarmManager.set(AlarmManager.ELAPSED_REALTIME, nextTrigger, nextAlarmIntent);
        SPTLog.d(TAG, "Scheduled alarm in " + BATCH_JOB_DELAY + " ms");
    }

    /**
     * Clears the alarm marker first so later scheduling requests work again, whether or not
     * dispatching happens. When not ready, the rows stay stored and the queued-events flag is set.
     */
    private void handleDispatchEvents() {
        disableAlarms();
        if (isReadyToDispatchEvents()) {
            SPTLog.d(TAG, "Ready to dispatch events");
            dispatchEvents();
        } else {
            SPTLog.d(TAG, "Not ready to dispatch events");
            if (!eventDao.isEmpty()) {
                CisUtils.setHasQueuedUpEvents(true);
            }
        }
    }

    /**
     * Enabled requires an initialized config, with both cis and datacollector present, as well as
     * isEnabled.
     */
    private boolean isEnabledInConfig() {
        Config config = ConfigurationProvider.getConfig(this);
        return isInitialized() && config != null && config.isEnabled;
    }

    /**
     * Delegates to ConfigurationProvider.downloadConfig; ConfigUpdateTask calls it only when a
     * network connection exists.
     */
    final void initialize() {
        ConfigurationProvider.downloadConfig(this);
    }

    /**
     * Initialized means a config exists with both cis and datacollector sections; ConfigUpdateTask
     * reloads whenever this is false.
     */
    final boolean isInitialized() {
        Config config = ConfigurationProvider.getConfig(this);
        return config != null && config.cis != null && config.datacollector != null;
    }

    /**
     * Each row that findAll returns is stamped with the current environment id before its task is
     * queued; rows leave the store only through PostEventCallback.
     */
    private void dispatchEvents() {
        String environmentId = CisConfiguration.readEnvironmentId(getApplicationContext());
        Config config = ConfigurationProvider.getConfig(this);
        DataCollector dataCollector = new DataCollector(
                config.datacollector, CisUtils.getQualifiedAppName(getApplicationContext()));
        DaoResult result = eventDao.findAll();
        if (result.isSuccess()) {
            // findAll's value is untyped, so it is cast to a queue of rows.
            for (EventRow eventRow : (Queue<EventRow>)result.getValue()) {
                // set environmentId
                eventRow.getSptEvent().setEnvironmentID(environmentId);
                threadPool.submit(new PostEventTask(this, eventRow, dataCollector));
            }
        } else {
            SPTLog.d(TAG, "Error while querying findAll():" + result.getException());
        }
    }

    /**
     * Ready needs a network connection, a config and identification, and all three are logged for
     * diagnosis.
     */
    private boolean isReadyToDispatchEvents() {
        Config config = ConfigurationProvider.getConfig(getApplicationContext());
        boolean hasConfig = (config != null);
        boolean hasNetworkConnection = CisUtils.hasNetworkConnection();
        boolean isIdentified = CisUtils.isIdentified(this, config);
        boolean ready = hasNetworkConnection && hasConfig && isIdentified;
        SPTLog.d(TAG, "Checking if ready to dispatch: " + ready + "( network=" + hasNetworkConnection + ", config=" + hasConfig + ", identifed=" + isIdentified + " )");
        return ready;
    }

    /**
     * Arms an alarm only when none is marked, so events scheduled within the five-second window go
     * out in one dispatch.
     */
    private void scheduleDispatching() {
        SPTLog.d(TAG, "Scheduling dispatching");
        if (!isAlarmScheduled()) {
            scheduleAlarm();
        }
    }

    /**
     * Created in onCreate; PostEventCallback reaches it through the task's dispatcher to delete or
     * update rows.
     */
    EventDao eventDao;

}
