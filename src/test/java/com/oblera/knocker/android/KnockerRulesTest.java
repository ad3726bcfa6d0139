/*
 * Checks Knocker's message routing and token bookkeeping. Each test starts the push support,
 * initialises Knocker with callbacks that only append to a list, and then asserts the exact order
 * of those calls. The list is read right after the calls with no waiting, so the callbacks must
 * have run during the calls themselves.
 */
package com.oblera.knocker.android;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.google.firebase.messaging.RemoteMessage;
import com.pelvoria.stubs.PushTestSupport;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KnockerRulesTest {

    @Test
    public void messagesGoToTheirServiceHandlerElseTheDefaultElseTheFallback() throws Exception {
        // The Application returned by the support is used as the context for init and for each
        // message.
        Application app = PushTestSupport.start();
        List<String> calls = new ArrayList<>();
        // A message whose service_id is "chat" goes to the keyed handler. A message with "other"
        // has no keyed handler and goes to the default. A message carrying only push_type reaches
        // the fallback, which gets the raw message data.
        Knocker.init(app, new KnockerConfig()
                .withNotificationHandler("chat", (c, n, fg) -> calls.add("chat:" + n.getNotificationId()))
                .withNotificationHandler((c, n, fg) -> calls.add("default:" + n.getNotificationId()))
                .withFallbackNotificationHandler((c, m, fg) -> calls.add("fallback:" + m.getData().get("push_type"))));

        Knocker.onMessageReceived(app, new RemoteMessage.Builder("s").addData("notification_id", "1")
                .addData("service_id", "chat").addData("request_id", "r").build());
        Knocker.onMessageReceived(app, new RemoteMessage.Builder("s").addData("notification_id", "2")
                .addData("service_id", "other").addData("request_id", "r").build());
        Knocker.onMessageReceived(app, new RemoteMessage.Builder("s").addData("push_type", "user-is-followed").build());

        // The order matches the send order, one entry per message, and nothing is recorded twice.
        assertEquals(List.of("chat:1", "default:2", "fallback:user-is-followed"), calls);
    }

    @Test
    public void tokenCallbackHearsTheFirstTokenAndEachChangeOnly() throws Exception {
        Application app = PushTestSupport.start();
        List<String> calls = new ArrayList<>();
        // Clears the "knocker" preferences so no token left by an earlier test exists and t1
        // counts as the first token.
        app.getSharedPreferences("knocker", 0).edit().clear().commit();
        Knocker.init(app, new KnockerConfig().withTokenManagerCallback(new KnockerTokenManagerCallback() {
            @Override
            public void onTokenGenerated(String token) {
                calls.add("generated:" + token);
            }

            @Override
            public void onTokenRefreshed(String oldToken, String newToken) {
                calls.add("refreshed:" + oldToken + ">" + newToken);
            }
        }));

        // Sending t1 twice must produce only one callback, and t2 must produce a refresh carrying
        // both the old and the new value.
        Knocker.onTokenRefresh("t1");
        Knocker.onTokenRefresh("t1");
        Knocker.onTokenRefresh("t2");

        assertEquals(List.of("generated:t1", "refreshed:t1>t2"), calls);
        // The stored token follows the last distinct value.
        assertEquals("t2", Knocker.getToken());
    }
}
