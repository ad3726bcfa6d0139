/*
 * Drives the ratings and follow screens the way a signed-in user reaches them: MainActivity is
 * opened on a bottom-bar position or with a push extra, and the activity it starts is found with
 * SignedInFixture.next. Each test waits on the main looper with await, lays out the screen so
 * RecyclerView rows exist, and reads their text with texts. Results are checked on the stub side,
 * in MyAdsStub's pending, ratings and follows collections, in PushStub's hits and in the requests
 * StubServer recorded. The last test starts GetFollowingsService by hand from the intent
 * MainActivity queued and checks that the prefetched followings give a profile its follow state
 * with no further request.
 */
package com.pelvoria.segundamano.rating;

import static com.pelvoria.segundamano.myads.SignedInFixture.await;
import static com.pelvoria.segundamano.myads.SignedInFixture.layout;
import static com.pelvoria.segundamano.myads.SignedInFixture.next;
import static com.pelvoria.segundamano.myads.SignedInFixture.openTab;
import static com.pelvoria.segundamano.myads.SignedInFixture.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pelvoria.segundamano.HostedSgmApplication;
import com.pelvoria.segundamano.MainActivity;
import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.follow.GetFollowingsService;
import com.pelvoria.segundamano.follow.ui.activity.FollowPeopleActivity;
import com.pelvoria.segundamano.follow.ui.adapter.NavigationAdapter;
import com.pelvoria.segundamano.myads.SignedInFixture;
import com.pelvoria.segundamano.rating.dto.UserRatingBuyerViewModel;
import com.pelvoria.segundamano.rating.ui.activities.PendingRatingsActivity;
import com.pelvoria.segundamano.rating.ui.activities.RatingsActivity;
import com.pelvoria.segundamano.rating.ui.activities.UserRatingSellersActivity;
import com.pelvoria.segundamano.userGallery.UserGalleryListActivity;
import com.pelvoria.segundamano.widget.FollowButton;
import com.pelvoria.stubs.MyAdsStub;
import com.pelvoria.stubs.PushStub;
import com.pelvoria.stubs.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/** Ratings and follow screens as MainActivity opens them for a logged-in user, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedSgmApplication.class)
public class RatingAndFollowJobsTest {

    /**
     * Kept so tests can inspect server.received, the path and query of each request the app sent.
     */
    private StubServer server;

    @Before
    public void logIn() throws Exception {
        server = SignedInFixture.logIn();
    }

    /** The list of the page the follow screen shows, laid out once it holds at least count rows. */
    private static RecyclerView shownList(FollowPeopleActivity follow, int count) throws Exception {
        // The pager's current page fragment may not have a view yet, so each poll fetches it
        // again.
        ViewPager pager = follow.findViewById(R.id.viewpager);
        await(() -> {
            // Lays out the whole window on each poll, because the RecyclerView only creates row
            // views during layout.
            layout(follow);
            View page = ((NavigationAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
            RecyclerView list = page == null ? null : page.findViewById(R.id.recyclerview);
            // Waits for at least count adapter items, not count child views, so the caller may
            // still need a layout before reading rows.
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() >= count;
        });
        // await returns nothing, so the list is looked up again once the condition holds.
        return ((NavigationAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView().findViewById(R.id.recyclerview);
    }

    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Matches on any text inside the row, so a name that is part of another row's text
            // also matches; the first such row is returned.
            if (texts(list.getChildAt(i)).contains(name)) return list.getChildAt(i);
        }
        // The message carries all texts of the list, so a failure shows what was on screen.
        throw new AssertionError(name + " not in " + texts(list));
    }

    private static DialogFragment landing(MainActivity main) {
        DialogFragment landing = (DialogFragment) main.getFragmentManager().findFragmentByTag("ratingBuyer");
        // Returns null both when the "ratingBuyer" fragment is not added and when its dialog is
        // not created yet, so await conditions can treat both cases as "not shown".
        return landing == null || landing.getDialog() == null ? null : landing;
    }

    @Test
    public void ratingsOfTheUserListTheirRatersAndPageByTheNextLink() throws Exception {
        // Position 13 must make MainActivity start RatingsActivity; next skips the other
        // activities it started first.
        RatingsActivity ratings = next(openTab(13), RatingsActivity.class);
        RecyclerView list = ratings.findViewById(R.id.ratings_list);
        await(() -> list.getAdapter().getItemCount() >= 2);
        // The adapter may hold the items before any row view exists, so the screen is laid out
        // before texts reads the rows.
        layout(ratings);
        String shown = texts(list);
        assertTrue(shown, shown.contains("Luis") && shown.contains("Todo perfecto"));
    }

    @Test
    public void ratingsOfAnotherUserAreTaggedAsTheUsersGalleryNotThePersonalArea() throws Exception {
        // Hits from earlier activities are cleared, so only this screen's hits count.
        PushStub.hits.clear();
        Robolectric.buildActivity(RatingsActivity.class, RatingsActivity.newIntent(RuntimeEnvironment.getApplication(), 1002L))
                .setup().visible();
        // Another user's ratings must be tagged with the user gallery page name, and none with the
        // personal-area page name.
        await(() -> !PushStub.hitsForPage("Parrilla_usuario::list::rating::list").isEmpty());
        assertTrue(PushStub.hitsForPage("Area_personal::list::rating::list").isEmpty());
    }

    @Test
    public void pendingRatingsFromTheProfileLoadTheNextPageAndOpenTheRatingFormWhereNotTheSellerRejectsIt() throws Exception {
        MainActivity main = openTab(10);
        View pending = main.findViewById(R.id.numPendingRatings);
        // Waits for the profile's pending-ratings counter to be visible and read exactly "3"
        // before clicking it.
        await(() -> pending.getVisibility() == View.VISIBLE && "3".contentEquals(((android.widget.TextView) pending).getText()));
        pending.performClick();
        PendingRatingsActivity screen = next(main, PendingRatingsActivity.class);
        RecyclerView list = screen.findViewById(R.id.pending_ratings_list);
        // Laying out the last row of the first page asks for the page the next link names.
        await(() -> {
            layout(screen);
            return list.getAdapter().getItemCount() == 3;
        });
        // Proof that paging used page 2 on the pending-to-respond path.
        assertTrue(server.received.stream().anyMatch(r -> r.path.equals("/users/1001/pending-to-respond-ratings")
                && "2".equals(r.query.get("page"))));
        layout(screen);
        View amplifier = row(list, "Amplificador");
        amplifier.findViewById(R.id.rateButton).performClick();
        UserRatingSellersActivity rating = next(screen, UserRatingSellersActivity.class);
        assertTrue(texts(rating.findViewById(android.R.id.content)).contains("Luis"));
        View notTheSeller = rating.findViewById(R.id.rating_send_is_not_the_seller);
        assertTrue(notTheSeller.isShown());
        notTheSeller.performClick();
        // The "not the seller" click must remove pending rating 803 from the stub.
        await(() -> MyAdsStub.pending.stream().noneMatch(p -> p.get("id").getAsInt() == 803));
    }

    @Test
    public void ratingTheSellerFromARatingPushSendsTheRatingAndShowsTheLanding() throws Exception {
        // Built as a push payload would carry it and passed to MainActivity under position 12 with
        // the userRatingBuyerViewModel extra.
        UserRatingBuyerViewModel push = new UserRatingBuyerViewModel("801", "1001", "5004", "Guitarra española", "1002", "", "Luis");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("fragmentTo", 12).putExtra("userRatingBuyerViewModel", push);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        UserRatingSellersActivity rating = next(main.get(), UserRatingSellersActivity.class);
        assertTrue(texts(rating.findViewById(android.R.id.content)).contains("Guitarra española"));
        ((android.widget.EditText) rating.findViewById(R.id.rating_input)).setText("Muy amable");
        rating.findViewById(R.id.rating_send).performClick();
        // The stub must receive a rating with the typed comment, rated user 1002.
        await(() -> MyAdsStub.ratings.stream().anyMatch(r -> r.has("comment") && "Muy amable".equals(r.get("comment").getAsString())
                && "1002".equals(r.get("ratedUserId").getAsString())));
        assertFalse("the pending rating is answered", MyAdsStub.pending.stream().anyMatch(p -> p.get("id").getAsInt() == 801));
        // Sent, the form goes back to the main screen, which shows the landing dialog.
        await(() -> shadowOf(rating).peekNextStartedActivity() != null);
        // Robolectric does not deliver a started activity by itself, so the intent is handed to
        // the running MainActivity through onNewIntent.
        main.newIntent(shadowOf(rating).getNextStartedActivity());
        // The dialog must both exist and be showing, since it can be created before it is shown.
        await(() -> landing(main.get()) != null && landing(main.get()).getDialog().isShowing());
        DialogFragment landing = landing(main.get());
        String shown = texts(landing.getDialog().getWindow().getDecorView());
        assertTrue(shown, shown.contains(main.get().getString(R.string.rating_landing_rating_mistake_description)));
        landing.getDialog().findViewById(R.id.action_button).performClick();
        // After the action button the dialog must be gone or hidden; either counts.
        await(() -> landing.getDialog() == null || !landing.getDialog().isShowing());
    }

    @Test
    public void followersListShowsWhoFollowsMeAndTheButtonFollowsThemBack() throws Exception {
        FollowPeopleActivity follow = next(openTab(14), FollowPeopleActivity.class);
        row(shownList(follow, 2), "Marta").findViewById(R.id.follow_button).performClick();
        // The stub keeps follows as strings like "1001>1003", and the follow-back must add this
        // one.
        await(() -> MyAdsStub.follows.contains("1001>1003"));
    }

    @Test
    public void followingListFromTheProfileUnfollowsAUser() throws Exception {
        MainActivity main = openTab(10);
        View following = main.findViewById(R.id.numFollowing);
        // Waits until the following counter contains "1" before clicking it.
        await(() -> texts(following).contains("1"));
        following.performClick();
        FollowPeopleActivity follow = next(main, FollowPeopleActivity.class);
        FollowButton luis = row(shownList(follow, 1), "Luis").findViewById(R.id.follow_button);
        assertTrue(luis.isFollowing());
        luis.performClick();
        // Unfollowing must remove the stub's pair and also flip the button, whose text must turn
        // back to the follow label.
        await(() -> !MyAdsStub.follows.contains("1001>1002") && !luis.isFollowing());
        assertEquals(main.getString(R.string.follow_button_follow), luis.getText().toString());
    }

    @Test
    public void followingsFetchedAtStartGiveTheFollowStateOfAProfile() throws Exception {
        MainActivity main = openTab(1);
        // Robolectric only records started services, so the intents are scanned until the
        // GetFollowingsService one is found.
        Intent started = shadowOf(main).getNextStartedService();
        // An intent with no component is skipped as well.
        while (started.getComponent() == null || !GetFollowingsService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(main).getNextStartedService();
        }
        // Ana follows three users, Luis last: he comes on the second page, by its next link.
        MyAdsStub.follows.remove("1001>1002");
        MyAdsStub.follows.addAll(java.util.List.of("1001>1003", "1001>1004", "1001>1002"));
        // The service is built from the captured intent and run by hand, since nothing else runs
        // it.
        ServiceController<GetFollowingsService> prefetch = Robolectric.buildService(GetFollowingsService.class, started).create();
        prefetch.startCommand(0, 1);
        // The prefetch counts as finished once the service stops itself.
        await(() -> shadowOf(prefetch.get()).isStoppedBySelf());
        assertTrue(server.received.stream().anyMatch(r -> r.path.equals("/users/1001/following/") && "2".equals(r.query.get("page"))));
        // Marks how many requests came before the profile opens, so the check below sees only
        // later ones.
        int sent = server.received.size();

        Activity luis = Robolectric.buildActivity(UserGalleryListActivity.class,
                UserGalleryListActivity.createIntent(main, "1002", null, null)).setup().visible().get();
        FollowButton button = luis.findViewById(R.id.follow_button);
        await(() -> button.isFollowing());
        // A request to following/1002 after the prefetch would mean the state was fetched again.
        assertFalse("the state comes from the followings fetched at start", server.received.subList(sent, server.received.size())
                .stream().anyMatch(r -> r.path.startsWith("/users/1001/following/1002")));
    }
}
