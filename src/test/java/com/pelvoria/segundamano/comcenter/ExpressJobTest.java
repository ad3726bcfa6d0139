/*
 * Drives the Express features through real activities under Robolectric, reusing
 * MessagingJobsTest's login, shutdown, activity opening, started-intent and text helpers. Each
 * test reaches one view (the widget button, the widget label or the profile banner) and polls with
 * await until it is visible. It then checks the view's text and either clicks it or feeds a result
 * back. Finally it checks what follows: the URL that ExpressWebViewActivity loaded, or a new
 * widget request that StubServer recorded for the conversation. Because await drains the main
 * looper between polls, work posted to the UI thread gets to run while a test waits.
 */
package com.pelvoria.segundamano.comcenter;

import static com.pelvoria.segundamano.comcenter.MessagingJobsTest.started;
import static com.pelvoria.segundamano.comcenter.MessagingJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.oblera.domain.search.viewmodel.AdViewModel;
import com.oblera.domain.search.viewmodel.ProfileViewModel;
import com.oblera.knocker.android.KnockerMessagingService;
import com.pelvoria.segundamano.HostedSgmApplication;
import com.pelvoria.segundamano.MainActivity;
import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.contact.intent.ChatIntent;
import com.pelvoria.segundamano.express.integration.ExpressConversationActivity;
import com.pelvoria.segundamano.express.lib.ui.webview.ExpressWebViewActivity;
import com.pelvoria.stubs.MessagingNotifyStub;
import com.pelvoria.stubs.MessagingStub;
import com.pelvoria.stubs.StubServer;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Express as the program shows it, logged in as Ana (user 1001): the widget of a conversation
 * (opened from an ad's chat button or from a new-message notification) and the banner over her own
 * ads. The widget is asked for once new-message events have been quiet for 3 s.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedSgmApplication.class)
public class ExpressJobTest {

    /**
     * Set in logIn for each test; the notification test uses it to fake the process list and to
     * reach the notification manager.
     */
    private Application app;

    @Before
    public void logIn() throws Exception {
        // Delegates to a fresh MessagingJobsTest so Ana is logged in the same way as in that
        // class, and only after that resets MessagingNotifyStub.
        new MessagingJobsTest().logIn();
        MessagingNotifyStub.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void endProcess() throws Exception {
        // Ends the process the same way MessagingJobsTest does, so both classes leave the same
        // state behind.
        new MessagingJobsTest().endProcess();
    }

    /** Up to 30 s: the widget comes after a 3 s quiet time, later on a loaded machine. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // 600 rounds with a 50 ms sleep give the 30 s ceiling; each round first drains the tasks
        // already queued on the main looper, and the loop stops early as soon as the condition
        // holds (or never runs if it already holds).
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One last drain and check after the loop: the condition may only become true during this
        // final idle, and if it is still false after 600 rounds the assertion fails the test.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Opens a conversation the way an ad's chat button does: ChatIntent builds the intent from ad
     * adId, titled "Silla de oficina" and sold by user 100 "Marta", and the activity comes back
     * from MessagingJobsTest.open.
     */
    static ExpressConversationActivity chatAbout(String adId) {
        AdViewModel ad = new AdViewModel.Builder().setId(adId).setTitle("Silla de oficina")
                .setUser(new ProfileViewModel.Builder().setId(100).setName("Marta").build()).build();
        Intent intent = ChatIntent.createChatIntent(RuntimeEnvironment.getApplication(), ad);
        return MessagingJobsTest.open(Robolectric.buildActivity(ExpressConversationActivity.class, intent));
    }

    static int widgetRequests(String conversationId) {
        // Counts the requests StubServer has received on MessagingNotifyStub.HOST for this
        // conversation's widgets path; reading the count before and after an action shows whether
        // that action asked for the widget again.
        return StubServer.start().received(MessagingNotifyStub.HOST, "/conversations/" + conversationId + "/widgets").size();
    }

    static String loadedPage(Intent intent) {
        // Fails unless the intent targets ExpressWebViewActivity, then builds that activity with
        // setup() and reads, from the WebView's shadow, the URL it last loaded.
        assertEquals(ExpressWebViewActivity.class.getName(), intent.getComponent().getClassName());
        ExpressWebViewActivity page = Robolectric.buildActivity(ExpressWebViewActivity.class, intent).setup().get();
        return shadowOf((WebView) page.findViewById(R.id.express_webview)).getLastLoadedUrl();
    }

    @Test
    public void aChatFromAnExpressAdShowsTheBuyButtonThatOpensTheCheckoutAndReloadsAfterIt() throws Exception {
        // Ad 2019 from seller 100; the conversation id checked below, 1001@2019@100, joins Ana's
        // id, the ad id and the seller id.
        ExpressConversationActivity chat = chatAbout("2019");
        View button = chat.findViewById(R.id.express_widget_button);
        await(() -> button.getVisibility() == View.VISIBLE);
        assertEquals("Comprar con envío|", texts(button));
        // Only the buy button shows for this conversation; the label stays GONE, unlike the
        // notification test, where the label is what appears.
        assertEquals(View.GONE, chat.findViewById(R.id.express_widget_label).getVisibility());

        button.performClick();
        // The click must have started the checkout page for ad 2019 with buyer 1001.
        Intent checkout = started(chat);
        assertEquals("https://api-gateway.services.example/express/checkout/2019?buyer=1001", loadedPage(checkout));
        // The page closes itself asking for the widget again (Android.closeBrowserAndReloadWidget).
        int before = widgetRequests("1001@2019@100");
        // Handing the checkout's RESULT_OK back to the conversation must trigger a new widget
        // request; before is read first, so a higher count can only come from this result.
        shadowOf(chat).receiveResult(checkout, Activity.RESULT_OK, null);
        await(() -> widgetRequests("1001@2019@100") > before);
    }

    /** Luis's new message in the conversation about the bike reaches the device as a push. */
    static void newMessagePush(String id, String message) {
        // Builds an FCM data message whose notification, request and event ids derive from id (for
        // id 21: n-21, r-n-21, ev-n-21), naming conversation c-9001-1002, sender 1002 "Luis" and
        // the given text.
        RemoteMessage push = new RemoteMessage.Builder("1000@fcm.googleapis.com")
                .addData("notification_id", "n-" + id).addData("service_id", "chat").addData("request_id", "r-n-" + id)
                .addData("event_id", "ev-n-" + id).addData("site_name", "segundamano").addData("push_type", "communication_center")
                .addData("conversationId", "c-9001-1002").addData("fromUserName", "Luis")
                .addData("fromUserId", "1002").addData("message", message).build();
        // Hands the message straight to a created KnockerMessagingService's onMessageReceived,
        // then idles the main looper so anything the service posted runs before the caller checks.
        Robolectric.buildService(KnockerMessagingService.class).create().get().onMessageReceived(push);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aNewMessageNotificationOpensTheConversationWhoseExpressLabelRefreshesOnNewMessages() throws Exception {
        // In the background, as the app is when a push shows a notification.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), 1, new String[]{app.getPackageName()});
        // IMPORTANCE_CACHED marks the app's only listed process as in the background, the state in
        // which the test expects the push to become a notification.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        newMessagePush("21", "¿Sigue a la venta?");

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up under the hash code of the conversation id, the id the app
        // is expected to post it with.
        Notification shown = shadowOf(manager).getNotification("c-9001-1002".hashCode());
        assertEquals("¿Sigue a la venta?", shadowOf(shown).getContentText().toString());
        // The intent saved in the notification's contentIntent opens the conversation, as tapping
        // the notification would.
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        ExpressConversationActivity chat = MessagingJobsTest.open(Robolectric.buildActivity(ExpressConversationActivity.class, open));
        View label = chat.findViewById(R.id.express_widget_label);
        // Frames run meanwhile, as on a device: the ad's header still shows once the label is laid out (a
        // conversation made shorter by the label reads as the keyboard opening, which fades the header out).
        await(() -> {
            // idleFor advances the looper clock by 50 ms on each poll, so frames and delayed tasks
            // run during the wait, not only tasks that are already due.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            return label.getVisibility() == View.VISIBLE;
        });
        assertEquals("ENVÍO DISPONIBLE PARA ESTE ANUNCIO|", texts(label));
        // One more second of frames; afterwards the header container must still be fully opaque
        // (alpha 1, zero tolerance).
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(1f, chat.findViewById(R.id.mc_conversation_item_bar_container).getAlpha(), 0f);

        // A message arriving in real time, once read, asks for the widget again.
        int before = widgetRequests("c-9001-1002");
        JsonObject reply = new JsonObject();
        reply.addProperty("text", "Te lo recojo mañana");
        // Appends a reply from Luis (user 1002) to the conversation MessagingStub holds; the first
        // await waits until the message list shows it, the second until the widget count rises
        // above before.
        MessagingStub.append(MessagingStub.conversations.get("c-9001-1002"), "1002", reply);
        await(() -> texts(chat.findViewById(R.id.mc_recycler_view_messages)).contains("Te lo recojo mañana"));
        await(() -> widgetRequests("c-9001-1002") > before);
    }

    @Test
    public void myAdsShowTheExpressBannerThatOpensTheSalesPage() throws Exception {
        // The banner sits over Ana's own ads, on the MainActivity that SignedInFixture.openTab
        // returns.
        MainActivity main = com.pelvoria.segundamano.myads.SignedInFixture.openTab(10);
        View banner = main.findViewById(R.id.express_banner_profile_view);
        await(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals("Tienes 1 anuncio con envío|", texts(banner));
        banner.performClick();
        // The click must start ExpressWebViewActivity on the sales page for Ana's id 1001.
        assertEquals("https://api-gateway.services.example/express/sales/1001", loadedPage(started(main)));
    }
}
