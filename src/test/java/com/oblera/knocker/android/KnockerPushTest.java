/*
 * Feeds a data message to KnockerMessagingService and follows it through to the notification and
 * the statuses reported for its event. PushTestSupport.start runs before each test so PushStub can
 * record statuses. The test initialises Knocker with the default notification handler, and
 * awaitStatuses polls the recorded statuses per event id. Opening an activity with the
 * notification's content intent is the step expected to add READ after RECEIVED.
 */
package com.oblera.knocker.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.oblera.knocker.android.defaults.DefaultKnockerNotificationHandler;
import com.pelvoria.stubs.PushStub;
import com.pelvoria.stubs.PushTestSupport;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KnockerPushTest {

    @Before
    public void setUp() throws Exception {
        PushTestSupport.start();
    }

    /**
     * Polls because the statuses arrive off the test thread; 400 rounds of 100 ms wait about 40
     * seconds before failing with every status recorded so far in the message.
     */
    static List<String> awaitStatuses(String eventId, int count) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            List<String> statuses = PushStub.eventStatuses.get(eventId);
            // Returns as soon as at least count statuses exist; the caller then compares the whole
            // list, so extra statuses still fail there.
            if (statuses != null && statuses.size() >= count) return statuses;
            Thread.sleep(100);
        }
        throw new AssertionError("no status for " + eventId + ": " + PushStub.eventStatuses);
    }

    @Test
    public void receivedPushIsShownAndReportedReceivedThenRead() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Knocker.init(app, new KnockerConfig().withNotificationHandler(
                new DefaultKnockerNotificationHandler.Builder(android.R.drawable.star_on).build()));

        KnockerMessagingService service = Robolectric.buildService(KnockerMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("notification_id", "n-1").addData("service_id", "s").addData("request_id", "r")
                .addData("event_id", "ev-1").addData("site_name", "site")
                .addData("title", "Hola").addData("body", "Tienes novedades").build());

        // Before the notification is opened only RECEIVED may have been reported.
        assertEquals(List.of("RECEIVED"), awaitStatuses("ev-1", 1));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        // Reads the intent saved inside the notification's PendingIntent; its extra names the
        // notification to be marked read.
        Intent open = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals("n-1", open.getStringExtra("knocker_notification_read_id"));

        // Launching an activity with that intent is what should report READ; the second wait needs
        // both statuses in that order.
        Robolectric.buildActivity(Activity.class, open).setup();
        assertEquals(List.of("RECEIVED", "READ"), awaitStatuses("ev-1", 2));
        // The notification can still be looked up by its id after being read.
        assertTrue(Knocker.getNotification(app, "n-1") != null);
    }
}
