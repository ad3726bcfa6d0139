/*
 * Runs the ad detail screens end to end under Robolectric: the swipeable pager, the single-ad
 * detail, and the screens they start (gallery, map, abuse report, contact form, chat, seller
 * gallery, mail share). Activities are built from the Intents the app itself starts, and
 * server-side effects are read back from DetailStub's static maps (ads, visits, abuseReports).
 * Work completes asynchronously, so await polls a condition while draining the main looper. click
 * presses a view and returns the next started Intent, which the test then builds to follow the
 * flow. The auth session and the favourites store outlive each test, so tests clear them or undo
 * their changes.
 */
package com.pelvoria.segundamano.adDetail.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.pelvoria.segundamano.HostedSgmApplication;
import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.favorites.dataSources.FavoritesDataSource;
import com.pelvoria.segundamano.favorites.dataSources.FavoritesDataSourceImpl;
import com.pelvoria.segundamano.favorites.model.FavoriteAd;
import com.pelvoria.segundamano.abuse.views.AbuseActivity;
import com.pelvoria.segundamano.adContact.views.AdContactActivity;
import com.pelvoria.segundamano.express.integration.ExpressConversationActivity;
import com.pelvoria.segundamano.searches.models.VibboFilteredSearch;
import com.pelvoria.segundamano.userGallery.UserGalleryListActivity;
import com.pelvoria.stubs.DetailStub;
import com.renvivan.vibbo.user.auth.VibboAuthSession;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The ad detail's jobs as the program opens them (the Intents its own code builds), against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedSgmApplication.class)
public class AdDetailJobsTest {

    /**
     * Polls at most 600 times, idling the main looper and then sleeping 50 ms, which is about 30
     * seconds in all. Results posted to the main looper run only when Robolectric idles it. The
     * loop stops as soon as the condition holds, and the final assertTrue fails the test if it
     * never did.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * The cast throws if the id names a view that is not a TextView, and a missing id makes
     * findViewById return null, which throws here.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The single ad detail as favourites, my ads, pushes and links open it, once the ad is shown. */
    private static View openDetail(String adId) throws InterruptedException {
        // setup() runs create, start and resume, and visible() attaches the window so that clicks
        // and layout work. The page is the fragment in content_external_detail_frame, and a
        // non-empty title is taken as the sign that the ad has loaded.
        SimpleAdDetailActivity activity = Robolectric.buildActivity(SimpleAdDetailActivity.class,
                SimpleAdDetailActivity.createIntent(RuntimeEnvironment.getApplication(), adId)).setup().visible().get();
        View page = activity.getSupportFragmentManager().findFragmentById(R.id.content_external_detail_frame).getView();
        await(() -> text(page, R.id.detail_title).length() > 0);
        return page;
    }

    /**
     * Returns the Intent of the next activity started after the click.
     */
    private static Intent click(View page, int id) throws InterruptedException {
        page.findViewById(id).performClick();
        // Runs the click debouncer's re-enable, which is static and shared by later tests.
        shadowOf(Looper.getMainLooper()).idle();
        Activity activity = (Activity) page.getContext();
        Intent[] next = new Intent[1];
        // The one-slot array lets the lambda keep the Intent once it is found:
        // getNextStartedActivity removes it from the queue, so a later poll would return null.
        await(() -> next[0] != null || (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void pagerOpensTheTappedAdCountsItsVisitAndReturnsThePosition() throws Exception {
        // Opens the pager on position 2 of a search with no filters.
        DetailViewPagerActivity activity = Robolectric.buildActivity(DetailViewPagerActivity.class,
                DetailViewPagerActivity.createIntent(RuntimeEnvironment.getApplication(), 2,
                        new VibboFilteredSearch(new HashMap<>(), "Todo", "", null))).setup().visible().get();
        ViewPager pager = activity.findViewById(R.id.pager);
        // Waits for more than three ads, so position 3 exists for the swipe below.
        await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 3);
        ScreenSlidePagerAdapter adapter = (ScreenSlidePagerAdapter) pager.getAdapter();
        assertEquals(2, pager.getCurrentItem());
        String shown = adapter.getAd(2).getId();
        // Showing an ad is expected to record a visit under its id in DetailStub.visits.
        await(() -> DetailStub.visits.containsKey(shown));

        pager.setCurrentItem(3);
        String next = adapter.getAd(3).getId();
        // ViewPager keeps neighbouring pages alive, so the shown page is picked as the fragment
        // that has a visible hint and a view.
        Fragment page = activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getUserVisibleHint() && f.getView() != null).findFirst().get();
        await(() -> text(page.getView(), R.id.detail_title).equals(DetailStub.ads.get(next).get("subject").getAsString()));
        await(() -> DetailStub.visits.containsKey(next));

        activity.finish();
        // Finishing is expected to return the last shown position in the "position" extra; -1
        // means the extra is absent.
        assertEquals(3, shadowOf(activity).getResultIntent().getIntExtra("position", -1));
    }

    @Test
    public void pagerEndsAtTheSearchsLastAd() throws Exception {
        DetailViewPagerActivity activity = Robolectric.buildActivity(DetailViewPagerActivity.class,
                DetailViewPagerActivity.createIntent(RuntimeEnvironment.getApplication(), 0,
                        new VibboFilteredSearch(new HashMap<>(), "Todo", "", null))).setup().visible().get();
        ViewPager pager = activity.findViewById(R.id.pager);
        await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        // Swiped ad by ad to the last one, the next pages loading on the way.
        for (int position = 1; position < pager.getAdapter().getCount(); position++) {
            pager.setCurrentItem(position);
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // At the end every ad in DetailStub.ads has been paged in.
        assertEquals(DetailStub.ads.size(), pager.getAdapter().getCount());
    }

    @Test
    public void singleDetailShowsTheAdAndKeepsItAsFavourite() throws Exception {
        View page = openDetail("1001");
        assertEquals("Mountain bike 26 inch", text(page, R.id.detail_title));
        assertEquals("180 €", text(page, R.id.detail_price));
        assertTrue(((TextView) ((android.view.ViewGroup) page.findViewById(R.id.detail_body)).getChildAt(0))
                .getText().toString().startsWith("Aluminium frame"));

        // The heart toggles: the first tap adds the ad to the shared favourites store and the
        // second tap removes it, and each change is awaited there.
        page.findViewById(R.id.detail_favorite).performClick();
        // The list's hearts read the same store.
        FavoritesDataSource favorites = FavoritesDataSourceImpl.getInstance(RuntimeEnvironment.getApplication());
        await(() -> favorites.get("1001") != null);
        page.findViewById(R.id.detail_favorite).performClick();
        await(() -> favorites.get("1001") == null);

        // A store's ad opens as well, its place on the map.
        View flat = openDetail("1002");
        assertEquals("Flat with terrace", text(flat, R.id.detail_title));
        await(() -> com.pelvoria.segundamano.myads.SignedInFixture.texts(flat.findViewById(R.id.detail_map)).contains("Barcelona"));
    }

    @Test
    public void theSameAdStoredAndFetchedAgainWithANewPriceIsOneFavourite() {
        // A favourite is the ad of its list id (kept under imageUrl).
        FavoriteAd stored = new FavoriteAd();
        stored.setImageUrl("1001");
        stored.setPrice("180 €");
        FavoriteAd fetched = new FavoriteAd();
        fetched.setImageUrl("1001");
        fetched.setPrice("150 €");
        assertTrue(new HashSet<>(List.of(stored)).contains(fetched));
    }

    @Test
    public void detailShowsTheVisitsTheServerCounted() throws Exception {
        // Seeds a count of 41 for the ad; after this opening the detail is expected to read 42 (41
        // + 1).
        DetailStub.visits.put("1001", 41);
        View page = openDetail("1001");
        await(() -> text(page, R.id.detail_visits_text).equals("42"));
    }

    @Test
    public void aPhotoOpensTheFullScreenGalleryAndTheMapTheAdsPlace() throws Exception {
        View page = openDetail("1001");
        ((ViewPager) page.findViewById(R.id.photos_pager)).getChildAt(0).performClick();
        Intent gallery = shadowOf((Activity) page.getContext()).getNextStartedActivity();
        assertEquals(GalleryView.class.getName(), gallery.getComponent().getClassName());
        GalleryView photos = Robolectric.buildActivity(GalleryView.class, gallery).setup().get();
        ImageViewTouchViewPager photoPager = photos.findViewById(R.id.image_viewpager);
        // The stub data gives ad 1001 three photos, so pages 0 to 2 exist.
        assertEquals(3, photoPager.getAdapter().getCount());
        photoPager.setCurrentItem(2);
        assertEquals(2, photoPager.getCurrentItem());

        Intent map = click(page, R.id.detail_map);
        assertEquals(VibboMapActivity.class.getName(), map.getComponent().getClassName());
        // Compared with zero tolerance; 0 is also the default when the extra is missing.
        assertEquals(41.3874, map.getDoubleExtra("latitude", 0), 0);
        assertNotNull(Robolectric.buildActivity(VibboMapActivity.class, map).setup().get()
                .getFragmentManager().findFragmentById(R.id.map));
    }

    @Test
    public void reportSendsTheChosenReasonForTheAd() throws Exception {
        Intent report = click(openDetail("1001"), R.id.detail_abuse);
        AbuseActivity abuse = Robolectric.buildActivity(AbuseActivity.class, report).setup().visible().get();
        // The index of the report this test adds, so the check still finds it when earlier tests
        // have already filed reports.
        int before = DetailStub.abuseReports.size();
        abuse.findViewById(R.id.radio4).performClick();
        abuse.findViewById(R.id.AbusoBtnSend).performClick();
        // Sending finishes the screen; idling afterwards lets the confirmation toast post.
        await(abuse::isFinishing);
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing radio4 is expected to send reason "4" along with the ad's id.
        assertEquals("4", DetailStub.abuseReports.get(before).get("reason"));
        assertEquals("1001", DetailStub.abuseReports.get(before).get("ad_id"));
        assertEquals(abuse.getString(R.string.abuso_msg_sent_ok), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closeLeavesTheReportScreen() throws Exception {
        Intent report = click(openDetail("1001"), R.id.detail_abuse);
        AbuseActivity abuse = Robolectric.buildActivity(AbuseActivity.class, report).setup().visible().get();
        abuse.findViewById(R.id.closeButtonAbuse).performClick();
        assertTrue(abuse.isFinishing());
    }

    @Test
    public void contactOpensTheReplyFormThenOnceSignedInTheChatAndTheSellersGallery() throws Exception {
        // Signed out (the session singleton outlives earlier tests in this JVM).
        VibboAuthSession.getVibboAuthSession(RuntimeEnvironment.getApplication()).clear();
        View page = openDetail("1001");
        Intent form = click(page, R.id.detail_contact);
        assertEquals(AdContactActivity.class.getName(), form.getComponent().getClassName());

        DetailFragment fragment = (DetailFragment) ((FragmentActivity) page.getContext()).getSupportFragmentManager()
                .findFragmentById(R.id.content_external_detail_frame);
        // Signs in through the fragment's own interactor and blocks until it is done; the finally
        // block logs out so that later tests in the same JVM start signed out.
        fragment.userInteractor.logIn("ana@example.com", "secret123").toBlocking().single();
        try {
            // The detail is opened again so that it is built with the signed-in session.
            page = openDetail("1001");
            Intent chat = click(page, R.id.email_button);
            assertEquals(ExpressConversationActivity.class.getName(), chat.getComponent().getClassName());

            Intent seller = click(page, R.id.advertiser_layout);
            assertEquals(UserGalleryListActivity.class.getName(), seller.getComponent().getClassName());
            // The seller's id travels as a string extra.
            assertEquals("77", seller.getStringExtra("userId"));
            // Its header shows her public profile: her ratings count.
            Activity gallery = Robolectric.buildActivity(UserGalleryListActivity.class, seller).setup().get();
            await(() -> text(gallery.getWindow().getDecorView(), R.id.numRatings).equals("0 valoraciones"));
        } finally {
            fragment.userInteractor.logOut().await();
        }
    }

    @Test
    public void shareByMailHandsTheAdLinkToTheMailApps() throws Exception {
        Intent chooser = click(openDetail("1001"), R.id.btn_email);
        // The chooser wraps the real mail Intent in EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("https://www.marketplace.example/a1001"));
    }
}
