/*
 * Drives the messaging screens under Robolectric with HostedSgmApplication and checks the
 * notifications the messaging SDK posts in three cases: a send that cannot reach its host, a
 * new-message push while the inbox is open, and the direct-reply screen a notification opens. Each
 * test first runs MessagingJobsTest's own sign-in. Afterwards it writes back the proxy URL this
 * instance captured, cancels all queued WorkManager work and runs MessagingJobsTest's teardown.
 * Constants.ccProxyUrl is a shared static that one test rewrites, so the restore keeps later tests
 * in the same process on the original host.
 */
package com.pelvoria.segundamano.comcenter;

import static com.pelvoria.segundamano.comcenter.ExpressJobTest.await;
import static com.pelvoria.segundamano.comcenter.ExpressJobTest.newMessagePush;
import static com.pelvoria.segundamano.comcenter.MessagingJobsTest.openConversation;
import static com.pelvoria.segundamano.comcenter.MessagingJobsTest.openInbox;
import static com.pelvoria.segundamano.comcenter.MessagingJobsTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import androidx.work.WorkManager;

import com.oblera.domain.messaging.ui.conversation.ConversationActivity;
import com.oblera.domain.messaging.ui.notification.DirectReplyBroadcastReceiver;
import com.oblera.domain.messaging.ui.notification.NotificationDismissedBroadcastReceiver;
import com.oblera.domain.messaging.ui.notification.model.MessagingNotification;
import com.oblera.domain.messaging.ui.notification.model.NotificationMessage;
import com.oblera.domain.messaging.ui.notification.ui.DirectReplyActivity;
import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.HostedSgmApplication;
import com.pelvoria.segundamano.R;
import com.pelvoria.stubs.MessagingStub;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The messaging SDK's own notification, as the program shows it, logged in as Ana. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedSgmApplication.class)
public class MessagingNotificationsJobTest {

    private final String host = Constants.ccProxyUrl;

    @Before
    public void logIn() throws Exception {
        // Calls MessagingJobsTest's @Before method on a throwaway instance, so these tests start
        // from the same signed-in state as those.
        new MessagingJobsTest().logIn();
    }

    @After
    public void endProcess() throws Exception {
        // Reset after every test, even one that only read it; otherwise the unreachable host would
        // stay in place for every later test in the process.
        Constants.ccProxyUrl = host;
        // Cancels every request still queued, so no work started during this test runs on into the
        // next one.
        WorkManager.getInstance(RuntimeEnvironment.getApplication()).cancelAllWork();
        new MessagingJobsTest().endProcess();
    }

    @Test
    public void aMessageSentWithoutConnectionShowsTheFailedNotificationWithItsReplyAndDismissIntents() throws Exception {
        ConversationActivity conversation = openConversation(1, "Bicicleta de montaña");
        // The device loses its connection: the messaging host can't be looked up.
        Constants.ccProxyUrl = "https://offline.invalid/cc_proxy/";
        EditText text = conversation.findViewById(R.id.mc_text_message);
        text.setText("¿Sigue disponible?");
        // The host is swapped only after the conversation has loaded, so the send is the only call
        // that must fail.
        conversation.findViewById(R.id.mc_send_button).performClick();

        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A one-element array, because the lambda below may capture only effectively final locals
        // yet has to hand the found notification back.
        Notification[] failed = new Notification[1];
        await(() -> {
            List<Notification> shown = shadowOf(manager).getAllNotifications();
            // Each pass scans all posted notifications and keeps the last one on the "messaging"
            // channel, so if several are posted, the latest in the shadow's list wins.
            for (Notification n : shown) if ("messaging".equals(n.getChannelId())) failed[0] = n;
            return failed[0] != null;
        });
        // Compared against the resource string rather than literal text, so the check holds in
        // whatever locale the resources resolve to.
        assertEquals(app.getString(R.string.mc_notification_failed_message), shadowOf(failed[0]).getContentTitle().toString());
        // Action 0 must carry RemoteInput entries, so that text can be typed straight into the
        // notification.
        NotificationCompat.Action reply = NotificationCompat.getAction(failed[0], 0);
        assertNotNull(reply.getRemoteInputs());
        // Robolectric's shadow keeps the Intent each PendingIntent was built from, which lets the
        // target component be read without firing it.
        Intent replyIntent = shadowOf(reply.getActionIntent()).getSavedIntent();
        assertEquals(DirectReplyBroadcastReceiver.class.getName(), replyIntent.getComponent().getClassName());
        // The delete intent fires when the user swipes the notification away.
        Intent dismiss = shadowOf(failed[0].deleteIntent).getSavedIntent();
        assertEquals(NotificationDismissedBroadcastReceiver.class.getName(), dismiss.getComponent().getClassName());
        Intent open = shadowOf(failed[0].contentIntent).getSavedIntent();
        assertEquals(ConversationActivity.class.getName(), open.getComponent().getClassName());
        // Tapping the body must reopen this same conversation, named by its CONVERSATION_ID extra.
        assertEquals("c-9001-1002", open.getStringExtra("CONVERSATION_ID"));
        // The stub never recorded the text, which shows the send really failed rather than
        // succeeding while also posting a notification.
        assertEquals(0, MessagingStub.conversations.get("c-9001-1002").messages.stream().filter(m -> m.text.equals("¿Sigue disponible?")).count());
    }

    @Test
    public void inTheForegroundANewMessagePushShowsNoNotification() throws Exception {
        // The inbox stays open while the push arrives; that is the foreground case this test
        // covers.
        openInbox();
        newMessagePush("22", "Hola");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Looked up under the conversation id's String hashCode, the same id PushNotificationsTest
        // reads a conversation's notification under; null means none was posted for it.
        assertNull(shadowOf(manager).getNotification("c-9001-1002".hashCode()));
    }

    /** The reply screen, as a notification's reply action opens it before Android 7, stays open on its message. */
    @Test
    public void theReplyScreenOpenedFromANotificationStaysOpen() throws Exception {
        // The message the reply screen receives, built as a notification would carry it, for
        // conversation c-9001-1002 about the mountain bike.
        NotificationMessage message = new NotificationMessage(new MessagingNotification(
                "¿Sigue a la venta?", "Luis", "1001", "m-21", "c-9001-1002", "Bicicleta de montaña", 0, "n-21", false));
        // The activity starts from the Intent that the companion newIntent builds, so its extras
        // are read as they are in use.
        DirectReplyActivity reply = open(Robolectric.buildActivity(DirectReplyActivity.class,
                DirectReplyActivity.Companion.newIntent(RuntimeEnvironment.getApplication(), message, "1")));
        // The screen must not have closed itself during start.
        assertFalse(reply.isFinishing());
        // The header shows the ad title carried in the message.
        assertEquals("Bicicleta de montaña", ((TextView) reply.findViewById(R.id.mc_direct_reply_title)).getText().toString());
    }
}
