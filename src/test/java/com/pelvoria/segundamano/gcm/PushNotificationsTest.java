/*
 * Feeds push payloads into KnockerMessagingService the way Firebase delivers them, then checks
 * what the app posts and where each notification leads. receive builds a RemoteMessage from
 * alternating key and value strings, hands it to a freshly created service and drains the main
 * looper. deliver does the same, then returns the Intent inside the content PendingIntent of the
 * newest notification on a given channel. open launches that screen from the Intent and checks
 * that it stayed open, and started drains every activity launch the application recorded since it
 * last ran. background marks the process as cached for the background cases, while the foreground
 * test keeps MainActivity running instead.
 */
package com.pelvoria.segundamano.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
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
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.oblera.knocker.android.KnockerMessagingService;
import com.pelvoria.segundamano.HostedSgmApplication;
import com.pelvoria.segundamano.MainActivity;
import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.adDetail.views.SimpleAdDetailActivity;
import com.pelvoria.segundamano.express.integration.ExpressConversationActivity;
import com.pelvoria.segundamano.newtermsandconditions.NewTermsAndConditionsActivity;
import com.pelvoria.segundamano.rating.ui.activities.RatingsActivity;
import com.pelvoria.segundamano.userGallery.UserGalleryListActivity;
import com.pelvoria.stubs.PushStub;
import com.renvivan.vibbo.user.auth.User;
import com.renvivan.vibbo.user.auth.VibboAuthSession;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Pushes as the program receives them: Firebase hands each message to the manifest's messaging
 * service, which passes it to the handlers SgmApplication configured at start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedSgmApplication.class)
public class PushNotificationsTest {

    /**
     * Set again before every test.
     */
    private Application app;
    private NotificationManager manager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The app goes to the background: its process loses foreground importance. */
    private void background() {
        // A single-entry process list for this package, with importance CACHED; Robolectric's
        // ActivityManager shadow then reports this list to any code that asks which processes are
        // running.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), 1, new String[]{app.getPackageName()});
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    private void receive(String... data) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("1000@fcm.googleapis.com");
        // The data array alternates keys and values, so it must have an even length; for an odd
        // count, data[i + 1] throws on the last key. Example: ("push_type", "x", "title", "y")
        // adds push_type=x and title=y.
        for (int i = 0; i < data.length; i += 2) message.addData(data[i], data[i + 1]);
        // A new service for each message, created through Robolectric so that onCreate runs as it
        // does when the system starts it.
        KnockerMessagingService service = Robolectric.buildService(KnockerMessagingService.class).create().get();
        service.onMessageReceived(message.build());
        // Idles the main looper so that any work posted to it while the message was handled runs
        // before the caller inspects the notifications.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent deliver(String channel, String... data) {
        receive(data);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // Scans from the end, so when several notifications share a channel, the most recent one
        // in the shadow's list is picked; notifications without a content intent are skipped.
        for (int i = shown.size() - 1; i >= 0; i--) {
            Notification n = shown.get(i);
            if (channel.equals(n.getChannelId()) && n.contentIntent != null) {
                return shadowOf(n.contentIntent).getSavedIntent();
            }
        }
        // Fails the test when nothing matched, reporting how many notifications were posted.
        throw new AssertionError("no notification on " + channel + ": " + shown.size());
    }

    /** Opens the notification as the user does. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(Intent intent, Class<T> screen) {
        // The Intent must name the expected screen before it is launched, so a wrong target fails
        // here instead of as a cast error later.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Robolectric's setup runs create, start, postCreate, resume and visible in turn.
        T shown = (T) Robolectric.buildActivity((Class<Activity>) screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shown.isFinishing());
        return shown;
    }

    /** The screens started since the last call. */
    private List<String> started() {
        List<String> started = new ArrayList<>();
        // Pops launches until the shadow returns null, so each call empties the record and the
        // next call sees only later launches.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            started.add(next.getComponent().getClassName());
        }
        return started;
    }

    @Test
    public void eachPushTypeShowsItsNotificationOnItsChannelAndOpensItsScreen() throws Exception {
        // Every push in this test arrives with the process cached and user 1001 signed in with a
        // token.
        background();
        VibboAuthSession.getVibboAuthSession(app).setToken("auth-1");
        User.getUser(app).id = "1001";

        // A push of the push SDK: reported received to the push host, then shown by the app's handler.
        Intent chat = deliver("MESSAGING", "notification_id", "n-9", "service_id", "chat", "request_id", "r-9",
                "event_id", "ev-9", "site_name", "segundamano", "push_type", "communication_center",
                "conversationId", "c-9001-1002", "fromUserName", "Ana", "fromUserId", "1002", "message", "Hola");
        // Polls up to 600 times at 50 ms, about 30 seconds, because the report to PushStub is not
        // driven by the looper idle that receive performs.
        for (int i = 0; i < 600 && !PushStub.eventStatuses.containsKey("ev-9"); i++) Thread.sleep(50);
        // Exactly one status, RECEIVED, is recorded for the event.
        assertEquals(List.of("RECEIVED"), PushStub.eventStatuses.get("ev-9"));
        assertEquals("c-9001-1002", chat.getStringExtra("CONVERSATION_ID"));
        open(chat, ExpressConversationActivity.class);

        Intent follower = deliver("FOLLOW", "push_type", "user-is-followed", "title", "Nuevo seguidor",
                "body", "Ana te sigue", "payload", "{\"follower_id\":78,\"follower_name\":\"Ana\"}");
        // The numeric follower_id from the JSON payload arrives as the String extra userId, so 78
        // becomes "78".
        assertEquals("78", follower.getStringExtra("userId"));
        open(follower, UserGalleryListActivity.class);

        Intent newAd = deliver("FOLLOW_NEW_AD", "push_type", "followed-user-new-ad", "body", "Ana ha publicado",
                "payload", "{\"list_id\":\"1001\",\"subject\":\"Bici\",\"price\":\"100\",\"user_id\":\"78\"}");
        assertEquals("1001", newAd.getStringExtra("adId"));
        open(newAd, SimpleAdDetailActivity.class);

        // Rating notifications open MainActivity, which must then start RatingsActivity; that
        // later start is checked through started().
        String ratings = RatingsActivity.class.getName();
        Intent rated = deliver("RATING", "push_type", "buyer-rated-seller", "user_id", "78", "body", "Te han valorado");
        open(rated, MainActivity.class);
        assertTrue(started().contains(ratings));
        Intent rateBack = deliver("RATING", "push_type", "seller-rated-buyer", "payload",
                "{\"rating\":{\"id\":5},\"buyer\":{\"id\":77},\"seller\":{\"id\":78,\"name\":\"Ana\"},\"advertisement\":{\"id\":5001,\"subject\":\"Bici\"}}");
        open(rateBack, MainActivity.class);
        // Exactly one launch, because the previous started() call emptied the record.
        assertEquals(List.of(ratings), started());

        Intent search = deliver("FAVORITE_SEARCH", "push_type", "favorite-search-new-advertisements", "title", "Nuevos anuncios",
                "body", "3 anuncios", "payload", "{\"favorite_search\":{\"id\":\"s-1\",\"filters\":{\"q\":\"bici\"}}}");
        MainActivity list = open(search, MainActivity.class);
        // The favorite search's filters must reach the list fragment as its filteredSearch
        // argument.
        assertNotNull(list.getSupportFragmentManager().findFragmentByTag("AdsListFragment").getArguments().getParcelable("filteredSearch"));

        Intent renew = deliver("AD_RENEWAL_REMINDER", "push_type", "advertisement-renewal-reminder", "title", "Renueva",
                "body", "Tu anuncio caduca", "payload", "{\"advertisement_id\":5001}");
        // The default of 0 makes a missing extra fail instead of matching.
        assertEquals(10, renew.getIntExtra("fragmentTo", 0));
        open(renew, MainActivity.class);
        // Opening the renewal reminder must also lead to NewTermsAndConditionsActivity being
        // started.
        assertTrue(started().contains(NewTermsAndConditionsActivity.class.getName()));
    }

    @Test
    public void eachMessageAndRenewalNotificationKeepsItsOwnIntent() {
        background();
        VibboAuthSession.getVibboAuthSession(app).setToken("auth-1");
        User.getUser(app).id = "1001";
        // Each row holds the conversation id, sender id and sender name; the sender id also makes
        // the notification, request and event ids unique per push.
        for (String[] chat : new String[][] {{"c-9001-1002", "1002", "Luis"}, {"c-2010-1001", "100", "Marta"}}) {
            receive("notification_id", "n-" + chat[1], "service_id", "chat", "request_id", "r-" + chat[1], "event_id", "ev-" + chat[1],
                    "site_name", "segundamano", "push_type", "communication_center", "conversationId", chat[0],
                    "fromUserName", chat[2], "fromUserId", chat[1], "message", "Hola");
        }
        // Read after the second push, so it shows that the second notification's extras did not
        // replace the first one's content intent.
        Notification first = shadowOf(manager).getNotification("c-9001-1002".hashCode());
        assertEquals("c-9001-1002", shadowOf(first.contentIntent).getSavedIntent().getStringExtra("CONVERSATION_ID"));

        for (String ad : new String[] {"5001", "5002"}) {
            receive("push_type", "advertisement-renewal-reminder", "title", "Renueva", "body", "Tu anuncio caduca",
                    "payload", "{\"advertisement_id\":" + ad + "}");
        }
        // The reminder for ad 5001, found under id 5001, must keep a live content intent after the
        // 5002 reminder is posted.
        assertFalse(shadowOf(shadowOf(manager).getNotification(5001).contentIntent).isCanceled());
    }

    /**
     * Depth-first search of the view tree for the first TextView whose text equals the given
     * string exactly, returning null when none does; buttons are TextViews, so it also finds the
     * snackbar's action.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void inTheForegroundAFollowShowsAsABannerInTheOpenScreenWhoseActionOpensTheFollower() {
        // No background() call here, so the process list keeps Robolectric's default while
        // MainActivity is resumed.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Drains the launches MainActivity made while starting, so the read below sees only the
        // launch that the banner's action causes.
        started();

        receive("push_type", "user-is-followed", "title", "Nuevo seguidor", "body", "Luis te sigue",
                "payload", "{\"follower_id\":79,\"follower_name\":\"Luis\"}");
        // No notification may be posted on FOLLOW; the follow shows in the open window instead.
        for (Notification shown : shadowOf(manager).getAllNotifications()) assertNotEquals("FOLLOW", shown.getChannelId());
        View root = main.getWindow().getDecorView();
        assertNotNull(find(root, "Luis te sigue"));
        // The action button is found by its resource string and clicked.
        find(root, main.getString(R.string.follower_snackbar_action)).performClick();
        Intent gallery = shadowOf(app).getNextStartedActivity();
        assertEquals(UserGalleryListActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals("79", gallery.getStringExtra("userId"));
    }
}
