/*
 * Drives the ratings, seller-rating and ad-interlocutors presenters directly through their object
 * locators, each with a SignedInFixture proxy Ui that records calls and first arguments. Each test
 * signs in through SignedInFixture.logIn, which resets the stubs, then asserts on the recorded
 * calls, on MyAdsStub's collections and on the requests StubServer logged. Together the tests
 * cover following next links until none is left, answering or rejecting a pending rating once,
 * failing when signed out, and deleting an ad from its contacts screen.
 */
package com.pelvoria.segundamano.rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelvoria.segundamano.HostedSgmApplication;
import com.pelvoria.segundamano.interlocutors.AdInterlocutorsObjectLocator;
import com.pelvoria.segundamano.interlocutors.AdInterlocutorsPresenter;
import com.pelvoria.segundamano.interlocutors.InterlocutorsViewModel;
import com.pelvoria.segundamano.myads.SignedInFixture;
import com.pelvoria.segundamano.rating.dto.RatingViewModel;
import com.pelvoria.segundamano.rating.dto.UserRatingBuyerViewModel;
import com.pelvoria.segundamano.rating.presenter.RatingsPresenter;
import com.pelvoria.segundamano.rating.presenter.UserRatingSellersPresenter;
import com.pelvoria.segundamano.rating.ui.UserRatingSellersView;
import com.pelvoria.stubs.MyAdsStub;
import com.pelvoria.stubs.StubServer;
import com.renvivan.vibbo.user.auth.VibboAuthSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** Ratings with next-link paging, answering a pending rating, and choosing the buyer after a sale, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedSgmApplication.class)
public class RatingsAndInterlocutorsTest {

    private StubServer server;
    /**
     * Shared by all the proxies a test makes, so awaitCall counts calls across every step of the
     * test.
     */
    private final SignedInFixture fixture = new SignedInFixture();

    @Before
    public void setUp() throws Exception {
        server = SignedInFixture.logIn();
    }

    private long ratingsPagesAsked() {
        // Counts every request on the ratings path, so each page asked for adds one.
        return server.received.stream().filter(r -> r.path.equals("/users/1001/ratings")).count();
    }

    @Test
    public void ratingsLoadPageByPageFollowingTheNextLinkUntilNoneIsLeft() throws Exception {
        RatingsPresenter presenter = UserRatingObjectLocator.getInstance(RuntimeEnvironment.getApplication())
                .createRatingsPresenter(1001L, fixture.ui(RatingsPresenter.Ui.class));
        presenter.loadRatings();
        List<RatingViewModel> first = (List<RatingViewModel>) fixture.awaitCall("showRatings", 1);
        assertEquals(2, first.size());
        assertEquals("Luis", first.get(0).getName());

        presenter.loadNextPage();
        // awaitCall with 2 returns the second showRatings argument, the new page alone; the first
        // page is not included.
        List<RatingViewModel> second = (List<RatingViewModel>) fixture.awaitCall("showRatings", 2);
        assertEquals(1, second.size());
        assertEquals(Float.valueOf(3f), second.get(0).getScore());
        assertEquals(2, ratingsPagesAsked());

        presenter.loadNextPage();
        // One idle pass is enough here: with no next link, loadNextPage must send nothing, so the
        // count stays 2 and no error is shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("no next link after the last page", 2, ratingsPagesAsked());
        assertEquals(0, fixture.count("showError"));
    }

    @Test
    public void rejectingAPendingRatingRemovesItOnceAndARatingSignedOutAsksForSignIn() throws Exception {
        UserRatingSellersPresenter presenter = UserRatingObjectLocator.getInstance(RuntimeEnvironment.getApplication())
                .createUserRatingSellersPresenter(fixture.ui(UserRatingSellersView.class));
        UserRatingBuyerViewModel luis = new UserRatingBuyerViewModel("803", "1001", "5006", "Amplificador", "1002", "", "Luis");
        // Rejecting pending rating 803 must open the seller form and remove it from the stub.
        presenter.submitBuyerRating(luis);
        fixture.awaitCall("showSellerForm", 1);
        assertFalse(MyAdsStub.pending.stream().anyMatch(p -> p.get("id").getAsInt() == 803));

        // A second rejection of the same rating must end in hideError, not a second seller form.
        presenter.submitBuyerRating(luis);
        fixture.awaitCall("hideError", 1);

        // Clearing the session signs out, so the rating below must fail with showError.
        VibboAuthSession.getVibboAuthSession(RuntimeEnvironment.getApplication()).clear();
        presenter.submitRating("1001", luis, 4.0, null);
        fixture.awaitCall("showError", 1);
        assertEquals(1, fixture.count("showSellerForm"));
        // Still 3 entries on the stub, so the signed-out attempt added no rating.
        assertEquals(3, MyAdsStub.ratings.size());
    }

    @Test
    public void sellerSeesWhoContactedAboutTheAdAndDeletesItWithoutChoosingABuyer() throws Exception {
        AdInterlocutorsPresenter presenter = AdInterlocutorsObjectLocator.getInstance(RuntimeEnvironment.getApplication())
                .createPresenter(fixture.ui(AdInterlocutorsPresenter.Ui.class), "5001");
        // Loads the contacts of ad 5001, which must include two people, the second with the name
        // Marta.
        presenter.start(null);
        List<InterlocutorsViewModel> contacts = (List<InterlocutorsViewModel>) fixture.awaitCall("showInterlocutors", 1);
        assertEquals(2, contacts.size());
        assertEquals("Marta", contacts.get(1).getName());

        presenter.deleteAd();
        // Deleting without a buyer must report the Integer 900, remove the ad and file a survey
        // for it.
        assertEquals(Integer.valueOf(900), fixture.awaitCall("onAdDeleted", 1));
        assertNull(MyAdsStub.ads.get("5001"));
        assertEquals("5001", MyAdsStub.surveys.get(0).get("advertisement_id").getAsString());
        // The contacts were asked for with the ad id as the advertisementId query.
        assertTrue(server.received.stream().anyMatch(r -> r.path.equals("/users/1001/contacts")
                && "5001".equals(r.query.get("advertisementId"))));
    }
}
