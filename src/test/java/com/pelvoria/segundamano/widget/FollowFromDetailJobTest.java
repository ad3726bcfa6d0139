/*
 * Opens SimpleAdDetailActivity for ad "1001" after SignedInFixture's login setup and checks the
 * seller's FollowButton. Signed out, the button starts sign-in, and it shows the follow once the
 * user is back signed in. Signed in, it follows and unfollows through the server, and the change
 * is seen in MyAdsStub.follows. The last test checks that each opened detail lets its io worker go
 * idle. The session is cleared in a finally block, and await polls each condition until it holds.
 */
package com.pelvoria.segundamano.widget;

import static com.pelvoria.segundamano.myads.SignedInFixture.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import com.pelvoria.segundamano.HostedSgmApplication;
import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.adDetail.views.SimpleAdDetailActivity;
import com.pelvoria.segundamano.myads.SignedInFixture;
import com.pelvoria.stubs.MyAdsStub;
import com.pelvoria.stubs.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

/** Following the seller from the ad detail's seller section, signed in, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedSgmApplication.class)
public class FollowFromDetailJobTest {

    @Test
    public void signedOutTheSellersButtonAsksToSignInAndShowsTheStateOnceBack() throws Exception {
        SignedInFixture.logIn(); // the stand-ins and the process's caches as a new process has them
        Application app = RuntimeEnvironment.getApplication();
        // The session is cleared after the fixture's login, so the detail loads as for a
        // signed-out user.
        com.renvivan.vibbo.user.auth.VibboAuthSession.getVibboAuthSession(app).clear();
        ActivityController<SimpleAdDetailActivity> detail = Robolectric.buildActivity(SimpleAdDetailActivity.class,
                SimpleAdDetailActivity.createIntent(app, "1001")).setup().visible();
        SimpleAdDetailActivity activity = detail.get();
        FollowButton button = activity.findViewById(R.id.follow_button);
        // The follow label on a visible button shows that the seller section has loaded.
        await(() -> button.isShown() && app.getString(R.string.follow_button_follow).contentEquals(button.getText()));
        // Signed out, the click opens SignInRegisterActivity instead of following.
        button.performClick();
        assertEquals(com.pelvoria.segundamano.user.signInOrRegister.SignInRegisterActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Signed in as Ana, who already follows the seller, the detail shows it when she is back.
        detail.pause().stop();
        // The login and the seeded follow happen while the activity is stopped, so only the return
        // to the foreground can pick them up.
        SignedInFixture.logIn();
        MyAdsStub.follows.add("1001>77");
        try {
            // The restart, start and resume sequence is what makes the detail read the follow
            // state again.
            detail.restart().start().resume();
            await(button::isFollowing);
        } finally {
            com.renvivan.vibbo.user.auth.VibboAuthSession.getVibboAuthSession(app).clear();
        }
    }

    @Test
    public void theSellersButtonFollowsAndUnfollowsTheAdvertiser() throws Exception {
        StubServer server = SignedInFixture.logIn();
        Application app = RuntimeEnvironment.getApplication();
        try {
            SimpleAdDetailActivity activity = Robolectric.buildActivity(SimpleAdDetailActivity.class,
                    SimpleAdDetailActivity.createIntent(app, "1001")).setup().visible().get();
            // The button is taken from the view of the fragment in content_external_detail_frame,
            // the detail page itself.
            View page = activity.getSupportFragmentManager().findFragmentById(R.id.content_external_detail_frame).getView();
            FollowButton button = page.findViewById(R.id.follow_button);
            // The status comes from the server before the button is shown as "not following".
            await(() -> server.received.stream()
                    .anyMatch(r -> r.method.equals("GET") && r.path.startsWith("/users/1001/following/77")));
            // The button becomes visible with the follow label only once that status request has
            // been answered.
            await(() -> button.getVisibility() == View.VISIBLE && !button.isFollowing()
                    && app.getString(R.string.follow_button_follow).contentEquals(button.getText()));

            button.performClick();
            await(() -> MyAdsStub.follows.contains("1001>77") && button.isFollowing());
            // While following, the button shows no text at all.
            assertEquals("", button.getText().toString());

            // A second click undoes the follow, both in the store and on the button.
            button.performClick();
            await(() -> !MyAdsStub.follows.contains("1001>77") && !button.isFollowing());
            assertFalse(MyAdsStub.follows.contains("1001>77"));
        } finally {
            com.renvivan.vibbo.user.auth.VibboAuthSession.getVibboAuthSession(app).clear();
        }
    }

    @Test
    public void eachDetailsButtonGivesItsIoThreadBackOnceItsPresenterIsMade() throws Exception {
        SignedInFixture.logIn();
        Application app = RuntimeEnvironment.getApplication();
        try {
            // The io threads already alive are counted first, so only threads added by these six
            // openings count.
            long before = ioThreads(null);
            for (int opened = 1; opened <= 6; opened++) {
                Robolectric.buildActivity(SimpleAdDetailActivity.class, SimpleAdDetailActivity.createIntent(app, "1001")).setup().visible();
                // The button makes its presenter on a worker of the io scheduler.
                await(() -> ioThreads(Thread.State.RUNNABLE) == 0);
            }
            // Each detail is awaited until no io worker is running, so an idle worker can be
            // reused. If every opening kept its own thread, the growth would reach 6.
            long grown = ioThreads(null) - before;
            assertTrue("io threads kept: " + grown, grown < 6);
        } finally {
            com.renvivan.vibbo.user.auth.VibboAuthSession.getVibboAuthSession(app).clear();
        }
    }

    /**
     * Counts live threads named with the RxIoScheduler- prefix. A null state counts them all, any
     * other state only those in it.
     */
    private static long ioThreads(Thread.State state) {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().startsWith("RxIoScheduler-") && (state == null || t.getState() == state)).count();
    }
}
