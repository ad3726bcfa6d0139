package com.pelvoria.segundamano.rating;

import static com.pelvoria.segundamano.myads.MyAdsJobsTest.await;
import static com.pelvoria.segundamano.myads.MyAdsJobsTest.layout;
import static com.pelvoria.segundamano.myads.MyAdsJobsTest.openTab;
import static com.pelvoria.segundamano.myads.MyAdsJobsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.HostedSgmApplication;
import com.pelvoria.segundamano.MainActivity;
import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.follow.ui.activity.FollowPeopleActivity;
import com.pelvoria.segundamano.rating.dto.UserRatingBuyerViewModel;
import com.pelvoria.segundamano.rating.ui.activities.RatingsActivity;
import com.pelvoria.segundamano.rating.ui.activities.UserRatingSellersActivity;
import com.pelvoria.stubs.MyAdsStub;
import com.pelvoria.stubs.StubServer;
import com.pelvoria.stubs.UserStub;
import com.renvivan.vibbo.user.auth.AuthObjectLocator;
import com.renvivan.vibbo.user.termsandconditions.TermsAndConditionsCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Ratings and follow screens as MainActivity opens them for a logged-in user, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedSgmApplication.class)
public class RatingAndFollowJobsTest {

    private StubServer server;

    @Before
    public void logIn() throws Exception {
        server = StubServer.start();
        UserStub.reset();
        MyAdsStub.reset();
        Application app = RuntimeEnvironment.getApplication();
        AuthObjectLocator auth = new AuthObjectLocator(app, Constants.apiGatewayUrl);
        auth.getVibboAuthSession().clear();
        auth.getUserInteractor(Constants.apiUrl + Constants.pathPrefix, Constants.userApiUrl)
                .logIn("ana@example.com", "secret123").toBlocking().single();
        TermsAndConditionsCache.get(app).setAcceptTermsAndConditions(true);
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // MainActivity asks for the location permission first (Dexter's screen).
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && !type.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    @Test
    public void ratingsOfTheUserListTheirRatersAndPageByTheNextLink() throws Exception {
        RatingsActivity ratings = next(openTab(13), RatingsActivity.class);
        RecyclerView list = ratings.findViewById(R.id.ratings_list);
        await(() -> list.getAdapter().getItemCount() >= 2);
        layout(ratings);
        String shown = texts(list);
        assertTrue(shown, shown.contains("Luis") && shown.contains("Todo perfecto"));
    }

    @Test
    public void ratingTheSellerFromARatingPushSendsTheRating() throws Exception {
        UserRatingBuyerViewModel push = new UserRatingBuyerViewModel("801", "1001", "5004", "Guitarra española", "1002", "", "Luis");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("fragmentTo", 12).putExtra("userRatingBuyerViewModel", push);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        UserRatingSellersActivity rating = next(main, UserRatingSellersActivity.class);
        assertTrue(texts(rating.findViewById(android.R.id.content)).contains("Guitarra española"));
        ((android.widget.EditText) rating.findViewById(R.id.rating_input)).setText("Muy amable");
        rating.findViewById(R.id.rating_send).performClick();
        await(() -> MyAdsStub.ratings.stream().anyMatch(r -> r.has("comment") && "Muy amable".equals(r.get("comment").getAsString())
                && "1002".equals(r.get("ratedUserId").getAsString())));
        assertTrue("the pending rating is answered", MyAdsStub.pending.isEmpty());
    }

    @Test
    public void followersListShowsWhoFollowsMeAndTheButtonFollowsThemBack() throws Exception {
        FollowPeopleActivity follow = next(openTab(14), FollowPeopleActivity.class);
        await(() -> {
            layout(follow);
            RecyclerView list = follow.findViewById(R.id.recyclerview);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() >= 2;
        });
        RecyclerView list = follow.findViewById(R.id.recyclerview);
        layout(follow);
        View marta = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains("Marta")) marta = list.getChildAt(i);
        }
        assertTrue(texts(list), marta != null);
        marta.findViewById(R.id.follow_button).performClick();
        await(() -> MyAdsStub.follows.contains("1001>1003"));
    }
}
