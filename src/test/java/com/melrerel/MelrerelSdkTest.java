/*
 * Runs the Melrerel push SDK under Robolectric against PushStub, covering registration through
 * initAsync, custom fields and showing a pushed notification. It also covers reporting and routing
 * an open, rich pushes that open inbox messages, inbox delete and update, and which thread the
 * app's observer is told on. The SDK keeps its state in static members of Melrerel and
 * MelrerelManager, so each test starts from PushTestSupport.start() and resets what it relies on,
 * such as the registered flag and the observer. Work the SDK does on other threads is awaited by
 * polling PushStub or by idling the main looper before asserting.
 */
package com.melrerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;

import com.google.android.gms.gcm.GcmListenerService;
import com.melrerel.activities.InboxMessage;
import com.melrerel.asyncs.initAsync;
import com.melrerel.gcm.MelrerelGcmListenerService;
import com.melrerel.inbox.Delete;
import com.melrerel.inbox.Message;
import com.melrerel.inbox.Update;
import com.melrerel.push.PushOpenIntentService;
import com.pelvoria.segundamano.tracking.MelrerelGatewayActivity;
import com.pelvoria.stubs.PushStub;
import com.pelvoria.stubs.PushTestSupport;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MelrerelSdkTest {

    /**
     * Set as ANDROID_ID, so PushStub keys this device's tokens, fields and opens by this value.
     */
    private static final String DEVICE = "device-melrerel-1";

    @Test
    public void startRegistersThePushIsShownAndItsOpenIsReportedAndRouted() throws Exception {
        Application app = PushTestSupport.start();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);

        // execute().get() blocks until registration has finished; the sender id expected
        // afterwards is the one PushStub supplies.
        new initAsync(app, "100000000000", "app-key", app.getPackageName() + ".MainActivity", false,
                MelrerelGatewayActivity.class.getName()).execute().get();
        assertTrue(Melrerel.isRegistered());
        // Exactly one push token must be stored for the device.
        assertEquals(1, PushStub.devicePushTokens.get(DEVICE).size());
        assertEquals(PushStub.SENDER_ID, MelrerelManager.getSenderId());

        // A user attribute set by the app reaches the device API.
        assertTrue(Melrerel.setCustomField("user_name", "Ana"));
        assertEquals("Ana", PushStub.deviceFields.get(DEVICE).get("user_name"));

        // The "p" value becomes the notification id looked up below and the id reported when the
        // push is opened.
        Intent push = new Intent(GcmListenerService.ACTION_RECEIVE)
                .putExtra("p", "42").putExtra("collapse_key", "do_not_collapse")
                .putExtra("alert", "Nueva oferta").putExtra("push_title", "Ofertas")
                .putExtra("push_description", "Tienes%20una%20oferta");
        // Starting the service with the receive intent delivers the push as the system would, with
        // start id 1.
        Robolectric.buildService(MelrerelGcmListenerService.class, push).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification(42);
        assertNotNull(shown);

        // The notification's content intent targets PushOpenIntentService; handing it to
        // OpenService runs the open on this thread.
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(PushOpenIntentService.class.getName(), open.getComponent().getClassName());
        new OpenService().handle(open);
        // The open is reported in the background, so this polls up to 300 × 100 ms, about 30 s.
        for (int i = 0; i < 300 && !PushStub.deviceOpens.containsKey(DEVICE); i++) Thread.sleep(100);
        assertEquals(Collections.singletonList(42L), PushStub.deviceOpens.get(DEVICE));
        // Once reported, the open starts the gateway activity that was passed to initAsync.
        assertEquals(MelrerelGatewayActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A rich push: its message comes into the inbox from the device API and the push opens it.
        PushStub.inboxMessages.add(Map.of("id", 77, "link", "http://saas.melrerel.com/inbox/77",
                "title", "Bienvenida", "desc", "Tu primer mensaje", "postDate", "2026-01-01T10:00:00"));
        List<String> told = new ArrayList<>();
        // A dynamic proxy records the name of every observer method the SDK calls. The assertion
        // below therefore checks both which callback came and that it came only once.
        MelrerelManager.setObserver((MelrerelObserver) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {MelrerelObserver.class}, (proxy, method, args) -> told.add(method.getName())));
        new Update().execute("").get();
        // Callbacks are posted to the main looper; idling it runs them before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("onUpdate"), told);
        // Update stored message 77 from PushStub's inbox in the local database.
        assertEquals("Bienvenida", MelrerelManager.getDatabaseHelper().messageDao().queryForId(77L).getTitle());
        // A rich push names inbox message 77 under "apbcd" instead of "p", and its notification id
        // is 77 too.
        Robolectric.buildService(MelrerelGcmListenerService.class, new Intent(GcmListenerService.ACTION_RECEIVE)
                .putExtra("apbcd", "77").putExtra("collapse_key", "do_not_collapse").putExtra("alert", "Bienvenida"))
                .create().startCommand(0, 2);
        Intent richOpen = shadowOf(shadowOf(manager).getNotification(77).contentIntent).getSavedIntent();
        // The rich push's open routes to InboxMessage through the activityName extra.
        assertEquals(InboxMessage.class.getName(), richOpen.getStringExtra("PushOpenIntentService.activityName"));
        new OpenService().handle(richOpen);
        // Opens must be reported in order: 42, then 77.
        for (int i = 0; i < 300 && PushStub.deviceOpens.get(DEVICE).size() < 2; i++) Thread.sleep(100);
        assertEquals(java.util.List.of(42L, 77L), PushStub.deviceOpens.get(DEVICE));
        assertEquals(InboxMessage.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registrationTellsTheAppsObserverOnTheMainThread() throws Exception {
        Application app = PushTestSupport.start();
        try {
            // Registering with an observer set must report exactly one onSuccess, delivered on the
            // main thread.
            List<String> told = registerTellingAnObserver(app, "device-melrerel-2");
            assertTrue(Melrerel.isRegistered());
            assertEquals(List.of("onSuccess on main"), told);
        } finally {
            // The SDK's state is static: the next test starts unregistered, as a new install does.
            Melrerel.setRegistered(false);
        }
    }

    /** Registers the device as the app's start does, and gives what the app's observer was told, and on which thread. */
    private List<String> registerTellingAnObserver(Application app, String device) throws Exception {
        // Each caller passes its own device id, so PushStub entries from other tests don't mix in.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, device);
        MelrerelManager.loadPreferences(app);
        // The registered flag is cleared after the preferences load, so the run starts
        // unregistered.
        Melrerel.setRegistered(false);
        List<String> told = new ArrayList<>();
        MelrerelManager.setObserver((MelrerelObserver) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {MelrerelObserver.class}, (proxy, method, args) ->
                        told.add(method.getName() + (Looper.myLooper() == Looper.getMainLooper() ? " on main" : " on worker"))));
        try {
            new initAsync(app, "100000000000", "app-key", app.getPackageName() + ".MainActivity", false,
                    MelrerelGatewayActivity.class.getName()).execute().get();
            // Idling the main looper runs the callbacks posted there before the list is returned.
            shadowOf(Looper.getMainLooper()).idle();
            return told;
        } finally {
            // Clearing the static observer in finally keeps later tests from reporting into this
            // list.
            MelrerelManager.setObserver(null);
        }
    }

    @Test
    public void aRegistrationThatCannotReachTheServerTellsTheObserverItFailed() throws Exception {
        Application app = PushTestSupport.start();
        // With no active network the registration can't reach the server. The device must stay
        // unregistered, and the observer must get one onFailure on the main thread.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        List<String> told = registerTellingAnObserver(app, "device-melrerel-3");
        assertFalse(Melrerel.isRegistered());
        assertEquals(List.of("onFailure on main"), told);
    }

    @Test
    public void aMessageClosedWithNoDefaultActivityStoredJustFinishes() throws Exception {
        Application app = PushTestSupport.start();
        // The screen reads the SDK's static context and inbox setting, so both are set before the
        // screen is built.
        MelrerelManager.setContext(app);
        MelrerelManager.setConfiguration("inboxEnabled", true);

        // Not opened from a notification nor the inbox: onResume closes it.
        InboxMessage screen = Robolectric.buildActivity(InboxMessage.class, new Intent()).setup().get();

        // Built with an empty intent, the message screen must finish on its own.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aMessageDeletedFromTheInboxIsMarkedDeletedAndTheInboxIsUpdated() throws Exception {
        Application app = PushTestSupport.start();
        MelrerelManager.setContext(app);
        MelrerelManager.setConfiguration("inboxEnabled", true);
        // Message.fromCompactJson builds a row from compact JSON; the row is stored as message 91
        // for the delete to act on.
        MelrerelManager.getDatabaseHelper().messageDao().createOrUpdate(Message.fromCompactJson(new JSONObject(
                "{\"id\": 91, \"link\": \"l\", \"title\": \"Oferta\", \"desc\": \"d\", \"postDate\": \"2026-01-01T10:00:00\"}")));

        // The inbox's delete button runs the task with the row id.
        new Delete().execute(91).get();

        // The row stays in the database, flagged as deleted rather than removed.
        assertTrue(MelrerelManager.getDatabaseHelper().messageDao().queryForId(91L).isDeleted());
        // Deleting must also send the MELREREL_INBOX_UPDATE broadcast, which the message screen
        // reacts to.
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "MELREREL_INBOX_UPDATE".equals(i.getAction())));
    }

    @Test
    public void anUpdateThatComesBeforeItsMessageWaitsForItWithoutFreezingTheScreen() throws Exception {
        Application app = PushTestSupport.start();
        MelrerelManager.setContext(app);
        // The screen is opened from the inbox for message 95, which is not stored yet.
        InboxMessage screen = Robolectric.buildActivity(InboxMessage.class, new Intent().putExtra("fromInbox", true)
                .putExtra("hasMessage", true).putExtra("messageId", 95L)).setup().get();

        // The update broadcast is handled on the main thread and must return within 0.9 s, so
        // waiting for the missing row has to happen elsewhere.
        long start = System.nanoTime();
        app.sendBroadcast(new Intent("MELREREL_INBOX_UPDATE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(System.nanoTime() - start < 900_000_000L);

        // The row is stored while the update waits for it, and the message opens.
        MelrerelManager.getDatabaseHelper().messageDao().createOrUpdate(Message.fromCompactJson(new JSONObject(
                "{\"id\": 95, \"link\": \"http://saas.melrerel.com/inbox/95\", \"title\": \"Oferta\", \"desc\": \"d\", \"postDate\": \"2026-01-01T10:00:00\"}")));
        WebView page = screen.findViewById(R.id.melrerel_default_inbox_message_webview);
        // Polls up to 300 × 10 ms, about 3 s, idling the main looper each time so that a load
        // posted by the waiting work runs.
        for (int i = 0; i < 300 && shadowOf(page).getLastLoadedUrl() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("http://saas.melrerel.com/inbox/95", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void aPushOpenedWithoutActionExtrasStartsItsActivityInANewTask() {
        // This test has no PushTestSupport.start(); only the open routing is checked, with an
        // intent that names just the activity.
        Application app = org.robolectric.RuntimeEnvironment.getApplication();
        new OpenService().handle(new Intent()
                .putExtra("PushOpenIntentService.activityName", InboxMessage.class.getName()));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(InboxMessage.class.getName(), started.getComponent().getClassName());
        // A service has no task of its own, so the activity must be started with
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /** The IntentService's worker, run on the test's thread. */
    private static class OpenService extends PushOpenIntentService {
        void handle(Intent intent) {
            // attachBaseContext gives the service a context without going through its lifecycle.
            // Calling onHandleIntent directly makes the open run synchronously.
            attachBaseContext(org.robolectric.RuntimeEnvironment.getApplication());
            onHandleIntent(intent);
        }
    }
}
