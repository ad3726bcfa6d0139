/*
 * Drives three screens under Robolectric and checks what they show, send or store: the store
 * gallery list and the ads request behind it, the carousel's pages and MainActivity's later start
 * without it, and the rate prompt's answer. It reuses BrowseJobsTest's main, started and waitFor,
 * so MainActivity comes up with its looper idled between lifecycle steps, and started intents are
 * taken from the application's queue in order. Requests are checked through StubServer's record of
 * what it received.
 */
package com.pelvoria.segundamano.ads;

import static com.pelvoria.segundamano.ads.BrowseJobsTest.main;
import static com.pelvoria.segundamano.ads.BrowseJobsTest.started;
import static com.pelvoria.segundamano.ads.BrowseJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pelvoria.segundamano.HostedSgmApplication;
import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.carousel.CarouselActivity;
import com.pelvoria.segundamano.rate.activities.RateMyAppActivity;
import com.pelvoria.segundamano.storeGallery.views.StoreGalleryListActivity;
import com.pelvoria.segundamano.utils.Constantes;
import com.pelvoria.stubs.StubServer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A store's ads list (GenericAdsListActivity) and the onboarding and rate prompts that MainActivity opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedSgmApplication.class)
public class AdsOfOneKeyAndPromptsTest {

    @Test
    public void storeGalleryListsOnlyTheStoresAds() throws Exception {
        // As the detail's seller section opens it for an ad of store 9.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreGalleryListActivity.class)
                .putExtra("storeId", "9").putExtra("storeName", "Homes Agency");
        // The activity is set up and made visible so its list attaches and its load starts; the
        // adapter fills later, so waitFor polls with the main looper idled.
        Activity gallery = Robolectric.buildActivity(StoreGalleryListActivity.class, intent).setup().visible().get();
        RecyclerView ads = gallery.findViewById(R.id.ads_gridview);
        waitFor(() -> ads.getAdapter() != null && ads.getAdapter().getItemCount() > 0);
        // The test expects exactly one ad in the answer to a store-filtered request.
        assertEquals(1, ads.getAdapter().getItemCount());
        // The last recorded /ads request is read because requests sent before this screen opened
        // may also be listed.
        List<StubServer.Request> sent = StubServer.start().received("api-gateway.services.example", "/ads");
        assertEquals("9", sent.get(sent.size() - 1).query.get("store_id"));
        assertEquals("Homes Agency", gallery.getTitle().toString());
    }

    @Test
    public void firstStartOnADeviceWithMemoryShowsTheCarouselOnce() {
        Constantes.deviceMemory = 64; // the heap class of most devices; the host reports less
        // A plain launch; started then takes started intents off the queue until a
        // CarouselActivity one, failing if there is none.
        main(null);
        Intent carousel = started(CarouselActivity.class);
        CarouselActivity onboarding = Robolectric.buildActivity(CarouselActivity.class, carousel).setup().get();
        ViewPager pages = onboarding.findViewById(R.id.vp_carousel);
        assertTrue(pages.getAdapter().getCount() > 1);
        // One Next click per page, so the click on the last page is the one that must finish the
        // carousel.
        for (int i = 0; i < pages.getAdapter().getCount(); i++) onboarding.findViewById(R.id.buttonNext).performClick();
        assertTrue(onboarding.isFinishing());

        // Drains every intent still queued from the first launch, so the loop below sees only what
        // the second launch starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
        main(null);
        // Each intent of the second launch is checked; one with no component compares as an empty
        // class name, which can never match the carousel.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertNotEquals(CarouselActivity.class.getName(), next.getComponent() == null ? "" : next.getComponent().getClassName());
        }
    }

    @Test
    public void ratePromptOpensWhenACounterRunsOutAndAnsweringItEndsIt() {
        // A counter of zero is the condition under test; the value is written before MainActivity
        // is built so it is read on that start.
        RuntimeEnvironment.getApplication().getSharedPreferences("preferenciasUsuarioContacto", Context.MODE_PRIVATE)
                .edit().putInt("remainingContactsToRate", 0).apply();
        // The prompt comes when the user is back on the shown ads list (e.g. after contacting a seller).
        org.robolectric.android.controller.ActivityController<com.pelvoria.segundamano.MainActivity> main =
                Robolectric.buildActivity(com.pelvoria.segundamano.MainActivity.class).setup();
        // Runs the work posted during setup before the activity is paused and resumed.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        // The pause and resume run onResume again, the return to the list that should raise the
        // prompt.
        main.pause().resume();
        // started fails if no RateMyAppActivity intent was queued; the intent found is the one the
        // prompt activity is built from.
        Activity rate = Robolectric.buildActivity(RateMyAppActivity.class, started(RateMyAppActivity.class)).setup().get();
        rate.findViewById(R.id.rateAppYes).performClick();
        assertTrue(rate.isFinishing());
        // The default false means the test also fails when the key was never written.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("preferenciasUsuarioContacto", Context.MODE_PRIVATE)
                .getBoolean("userHasRated", false));
    }
}
