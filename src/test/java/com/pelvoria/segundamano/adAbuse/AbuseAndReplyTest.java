/*
 * Runs AbusePresenter and AdContactPresenter with real NetworkUtils against the started
 * StubServer. Each test checks both what the view is told and what DetailStub recorded. View
 * callbacks can arrive on threads other than the test's, so results go into thread-safe lists and
 * the tests wait on a latch or by polling with a bound.
 */
package com.pelvoria.segundamano.adAbuse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.adAbuse.interactors.AbuseInteractor;
import com.pelvoria.segundamano.adAbuse.presenters.AbusePresenter;
import com.pelvoria.segundamano.adAbuse.views.AbuseViewInterface;
import com.pelvoria.segundamano.adContact.interactors.AdContactInteractor;
import com.pelvoria.segundamano.adContact.models.AdContact;
import com.pelvoria.segundamano.adContact.presenters.AdContactPresenter;
import com.pelvoria.segundamano.adContact.views.AdContactView;
import com.pelvoria.segundamano.legacynetwork.NetworkUtils;
import com.pelvoria.stubs.DetailStub;
import com.pelvoria.stubs.StubServer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Reporting an ad and replying to it through the legacy command endpoint. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AbuseAndReplyTest {

    /**
     * CopyOnWriteArrayList so that appends from callback threads and reads from the test thread do
     * not race.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        StubServer.start();
        Constants.configure("PRO");
    }

    /**
     * Blocks until hideLoading is called. The second report expects no success yet still needs the
     * latch released, so hideLoading must also be called for a refused report.
     */
    private void report(String listId, String reason) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        new AbusePresenter(new AbuseInteractor(new NetworkUtils()), new AbuseViewInterface() {
            public void showLoading() { calls.add("loading"); }
            public void showSuccess() { calls.add("success"); }
            public void hideLoading() { done.countDown(); }
        }).report(listId, reason);
        // The 30-second bound turns a missing hideLoading into a failure instead of a hang.
        assertTrue(done.await(30, TimeUnit.SECONDS));
    }

    @Test
    public void aReasonIsReportedForTheAdAndNoReasonIsRefused() throws Exception {
        // DetailStub's report list is static and may already hold entries from other tests, so the
        // new report is looked for at index before, not at 0.
        int before = DetailStub.abuseReports.size();
        report("1001", "3");
        assertEquals(List.of("loading", "success"), calls);
        assertEquals("3", DetailStub.abuseReports.get(before).get("reason"));

        calls.clear();
        // An empty reason must produce neither success nor a new stored report; the size grows by
        // one only for the first report.
        report("1001", "");
        assertEquals(List.of("loading"), calls);
        assertEquals(before + 1, DetailStub.abuseReports.size());
    }

    @Test
    public void aReplyReachesTheSellerAndMissingFieldsComeBackAsErrors() throws Exception {
        List<Object> results = new CopyOnWriteArrayList<>();
        AdContactView view = new AdContactView() {
            public void showErrors(Map<String, String> errors) { results.add(errors); }
            public void onContactSent() { results.add("sent"); }
        };
        AdContactPresenter presenter = new AdContactPresenter(new AdContactInteractor(new NetworkUtils()), view);
        presenter.sendContact("1001", new AdContact("Luis", "¿Sigue disponible?", "luis@example.com", "", "1"));
        // No email this time, so this reply should come back as an email error.
        presenter.sendContact("1001", new AdContact("Luis", "Hola", "", "", "1"));
        // Polls up to 30 seconds for both outcomes; their arrival order is not fixed, which is why
        // contains is used below.
        for (int i = 0; i < 300 && results.size() < 2; i++) {
            Thread.sleep(100);
        }
        assertTrue(results.toString(), results.contains("sent"));
        assertTrue(results.toString(), results.contains(Map.of("email", "ERROR_EMAIL_MISSING")));
        // The last stored reply is the first one, since the reply missing its email never reached
        // the server.
        assertEquals("¿Sigue disponible?", DetailStub.replies.get(DetailStub.replies.size() - 1).get("body"));

        // A line break and a backslash reach the seller as typed.
        presenter.sendContact("1001", new AdContact("Luis", "¿Talla 38\\40?\nGracias", "luis@example.com", "", "1"));
        // Waits for the third outcome; the first two are already in the list, so it lands at index
        // 2.
        for (int i = 0; i < 300 && results.size() < 3; i++) {
            Thread.sleep(100);
        }
        assertEquals(results.toString(), "sent", results.get(2));
        assertEquals("¿Talla 38\\40?\nGracias", DetailStub.replies.get(DetailStub.replies.size() - 1).get("body"));
    }
}
