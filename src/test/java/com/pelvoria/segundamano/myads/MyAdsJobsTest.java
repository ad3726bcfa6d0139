/*
 * Exercises the profile tab of MainActivity while signed in through SignedInFixture: the user's
 * own ads, their statistics, renewal, deletion through the survey, rating a buyer after a sale,
 * and sign-out once the server has dropped the session. myAdsList waits until MyAdsFragment's
 * RecyclerView has rows, then lays the activity out so that view holders exist. deleteButton
 * builds on it, opening a row's options and returning the delete button that then shows. Screens
 * MainActivity starts are rebuilt by hand from the Intents its shadow recorded, and results flow
 * back through receiveResult or callActivityOnNewIntent. MyAdsStub, DetailStub and UserStub are
 * read to confirm the server side saw each action.
 */
package com.pelvoria.segundamano.myads;

import static com.pelvoria.segundamano.myads.SignedInFixture.await;
import static com.pelvoria.segundamano.myads.SignedInFixture.button;
import static com.pelvoria.segundamano.myads.SignedInFixture.layout;
import static com.pelvoria.segundamano.myads.SignedInFixture.openTab;
import static com.pelvoria.segundamano.myads.SignedInFixture.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.pelvoria.segundamano.HostedSgmApplication;
import com.pelvoria.segundamano.MainActivity;
import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.deletionsurvey.views.DeletionSurveyActivity;
import com.pelvoria.segundamano.interlocutors.ui.AdInterlocutorsActivity;
import com.pelvoria.segundamano.myads.renew.views.RenewedAdLandingActivity;
import com.pelvoria.segundamano.rating.ui.activities.UserRatingBuyersActivity;
import com.pelvoria.segundamano.myads.views.MyAdsFragment;
import com.pelvoria.segundamano.myads.views.UserProfileFragment;
import com.pelvoria.stubs.MyAdsStub;
import com.pelvoria.stubs.UserStub;
import com.pelvoria.segundamano.services.UserInfoService;
import com.renvivan.vibbo.user.auth.VibboAuthSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The profile tab and what starts from it, through MainActivity as the program runs it, logged in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedSgmApplication.class)
public class MyAdsJobsTest {

    @Before
    public void logIn() throws Exception {
        // Runs before every test, so each one starts signed in.
        SignedInFixture.logIn();
    }

    /** The profile tab opened from the start, with its ads listed and laid out. */
    static RecyclerView myAdsList(MainActivity main) throws Exception {
        MyAdsFragment myAds = (MyAdsFragment) main.getSupportFragmentManager().findFragmentByTag("MyAdsFragment");
        RecyclerView list = myAds.getView().findViewById(R.id.list);
        // Waits for the adapter to exist and hold at least one row; an empty list would keep the
        // condition false.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Layout must happen before findViewHolderForAdapterPosition can return holders for the
        // rows.
        layout(main);
        return list;
    }

    /** The row's delete button, shown once its "Opciones" are open: the survey's only way in. */
    static View deleteButton(MainActivity main, int position) throws Exception {
        RecyclerView list = myAdsList(main);
        // Opciones must be clicked first; Eliminar is looked up only after the next layout, once
        // the row shows it.
        button(list.findViewHolderForAdapterPosition(position).itemView, "Opciones").performClick();
        layout(main);
        View delete = button(list.findViewHolderForAdapterPosition(position).itemView, "Eliminar");
        assertTrue(delete.isShown());
        return delete;
    }

    @Test
    public void profileTabShowsMyAdsWithTheirStatistics() throws Exception {
        MainActivity main = openTab(10);
        // The profile and its ads list both stand under the tag that MainActivity.refreshMyAds looks up.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof UserProfileFragment);
        RecyclerView list = myAdsList(main);
        // The stub account holds three ads, and row 0 must show the mountain bike's title and its
        // 250 € price, plus 120.
        assertEquals(3, list.getAdapter().getItemCount());
        String row = texts(list.findViewHolderForAdapterPosition(0).itemView);
        assertTrue(row, row.contains("Bicicleta de montaña") && row.contains("250 €") && row.contains("120"));
        assertEquals("Ana", ((TextView) main.findViewById(R.id.userName)).getText().toString());
    }

    /** A row's statistics are the ad's: its visits as the detail counts them, the messages its conversations brought. */
    @Test
    public void myAdsStatisticsAreTheVisitsCountedAndTheMessagesReceived() throws Exception {
        // The detail of ad 9002 is shown first so that its visit is counted; the test then waits
        // until DetailStub holds 16 visits for it.
        Robolectric.buildActivity(com.pelvoria.segundamano.adDetail.views.SimpleAdDetailActivity.class,
                com.pelvoria.segundamano.adDetail.views.SimpleAdDetailActivity.createIntent(
                        org.robolectric.RuntimeEnvironment.getApplication(), "9002")).setup().visible();
        await(() -> com.pelvoria.stubs.DetailStub.visits.get("9002") == 16);
        RecyclerView list = myAdsList(openTab(10));
        // Row 1 is ad 9002, the one the delete test's survey receives, so its visits must read 16.
        assertTrue(texts(list.findViewHolderForAdapterPosition(1).itemView).contains("Visitas|16|"));
        // Luis wrote twice about the bike.
        assertTrue(texts(list.findViewHolderForAdapterPosition(0).itemView).contains("Mensajes|2|"));
    }

    @Test
    public void renewingARenewableAdShowsTheRenewedLanding() throws Exception {
        MainActivity main = openTab(10);
        View row = myAdsList(main).findViewHolderForAdapterPosition(0).itemView;
        button(row, "Renovar").performClick();
        // Renovar must make the stub mark ad 5001 as no longer renewable before the landing start
        // is awaited.
        await(() -> !MyAdsStub.ads.get("5001").get("renewable").getAsBoolean());
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent landing = shadowOf(main).getNextStartedActivity();
        assertEquals(RenewedAdLandingActivity.class.getName(), landing.getComponent().getClassName());
        // Built from the recorded Intent to check that the landing starts from those extras
        // without throwing.
        Robolectric.buildActivity(RenewedAdLandingActivity.class, landing).setup().get();
    }

    @Test
    public void deletingAnAdThroughTheSurveyRemovesItAndReturnsItsId() throws Exception {
        MainActivity main = openTab(10);
        deleteButton(main, 1).performClick();
        // The survey is started for a result, so the recorded entry also carries the request code
        // that receiveResult needs below.
        Intent survey = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("9002", survey.getStringExtra("adId"));
        DeletionSurveyActivity activity = Robolectric.buildActivity(DeletionSurveyActivity.class, survey).setup().visible().get();
        activity.findViewById(R.id.no_reason_button).performClick();
        // Idles so that whatever the first click posted runs before the next two clicks.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.dont_want_to_sell).performClick();
        activity.findViewById(R.id.deleteButton).performClick();
        await(() -> shadowOf(activity).getResultCode() == android.app.Activity.RESULT_OK);
        assertEquals("9002", shadowOf(activity).getResultIntent().getStringExtra("adId"));
        assertNull(MyAdsStub.ads.get("5002"));
        // Back on the list, the ad is gone and the deletion's landing says so.
        shadowOf(main).receiveResult(survey, android.app.Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        RecyclerView list = myAdsList(main);
        // Down from three rows to two once the result has been handled and the list reloads.
        await(() -> list.getAdapter().getItemCount() == 2);
        // The landing is a platform DialogFragment tagged ratingBuyer, held by the platform
        // FragmentManager rather than the support one.
        android.app.DialogFragment landing = (android.app.DialogFragment) main.getFragmentManager().findFragmentByTag("ratingBuyer");
        assertTrue(texts(landing.getDialog().getWindow().getDecorView()).contains(main.getString(R.string.rating_landing_deleted_header)));
    }

    /** Backing out of the survey before its half-second fade-in has run closes it without a crash. */
    @Test
    public void leavingTheSurveyAtOnceClosesIt() throws Exception {
        MainActivity main = openTab(10);
        deleteButton(main, 1).performClick();
        Intent survey = shadowOf(main).getNextStartedActivityForResult().intent;
        // The whole lifecycle runs to destroy straight away, then the clock moves one second, past
        // the fade-in, so any work still posted runs against the destroyed screen; the test passes
        // if nothing throws.
        Robolectric.buildActivity(DeletionSurveyActivity.class, survey).setup().visible().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    @Test
    public void soldOnTheSiteTheSellerRatesTheBuyerAndLandsOnMyAdsWithoutTheAd() throws Exception {
        MainActivity main = openTab(10);
        deleteButton(main, 0).performClick();
        Intent survey = shadowOf(main).getNextStartedActivityForResult().intent;
        DeletionSurveyActivity activity = Robolectric.buildActivity(DeletionSurveyActivity.class, survey).setup().visible().get();
        // Choosing sold on the site starts the buyer picker, awaited below.
        activity.findViewById(R.id.reason_sold_on_vibbo).performClick();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        AdInterlocutorsActivity buyers = Robolectric.buildActivity(AdInterlocutorsActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().visible().get();
        RecyclerView list = buyers.findViewById(R.id.interlocutors_list);
        // Both people who wrote about the ad must be listed before one is picked.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        layout(buyers);
        View marta = list.findViewHolderForAdapterPosition(1).itemView;
        assertTrue(texts(marta).contains("Marta"));
        // Marta, in row 1, is picked; the rating sent below must then name user 1003 as a BUYER.
        marta.performClick();
        UserRatingBuyersActivity rating = Robolectric.buildActivity(UserRatingBuyersActivity.class,
                shadowOf(buyers).getNextStartedActivity()).setup().visible().get();
        ((android.widget.EditText) rating.findViewById(R.id.rating_input)).setText("Puntual");
        // Cleared so that the start awaited after sending is the one the send itself causes.
        shadowOf(rating).clearNextStartedActivities();
        rating.findViewById(R.id.rating_send).performClick();
        await(() -> MyAdsStub.ratings.stream().anyMatch(r -> "1003".equals(r.get("ratedUserId").getAsString())
                && "BUYER".equals(r.get("type").getAsString())));
        assertNull("the ad is deleted with the survey", MyAdsStub.ads.get("5001"));
        // Sent, the seller lands on my ads: the landing says the rating went, and the ad is gone.
        await(() -> shadowOf(rating).peekNextStartedActivity() != null);
        // The rating screen's next Intent is delivered to the existing MainActivity through
        // onNewIntent instead of building a new activity.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, shadowOf(rating).getNextStartedActivity());
        await(() -> main.getFragmentManager().findFragmentByTag("ratingSeller") != null);
        android.app.DialogFragment landing = (android.app.DialogFragment) main.getFragmentManager().findFragmentByTag("ratingSeller");
        assertTrue(texts(landing.getDialog().getWindow().getDecorView()).contains(main.getString(R.string.rating_landing_rating_sent_header)));
        RecyclerView ads = myAdsList(main);
        // The sold ad no longer appears, leaving two rows.
        await(() -> ads.getAdapter().getItemCount() == 2);
    }

    @Test
    public void atStartASessionTheServerNoLongerHoldsLogsTheUserOut() throws Exception {
        MainActivity main = openTab(1);
        Intent started = shadowOf(main).getNextStartedService();
        // Skips started services until it reaches the one whose component is UserInfoService,
        // including any started Intent with no component.
        while (started.getComponent() == null || !UserInfoService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(main).getNextStartedService();
        }
        // Emptying the stub's sessions leaves the server with no record of the current session.
        UserStub.sessions.clear();
        // Runs the recorded start by hand, with flags 0 and start id 1.
        Robolectric.buildService(UserInfoService.class, started).create().startCommand(0, 1);
        // The session must end logged out once the service learns the server no longer holds it.
        await(() -> !VibboAuthSession.getVibboAuthSession(main).isLogged());
    }
}
