/*
 * Runs MainActivity's first tab and its other entry points (a widget, an ad link, the toolbar and
 * a picked place) under Robolectric, checking lists, started activities and the requests
 * StubServer recorded for the gateway host. The static helpers move the main looper by hand: main
 * brings MainActivity up one lifecycle step at a time, waitFor polls a condition while idling the
 * looper, started takes intents off the application's queue up to one of a given class, and
 * laidOut gives a list a fixed size so its rows are bound. Other test classes here reuse main,
 * started and waitFor. Each test starts from resetSearches, which clears a static searches cache.
 */
package com.pelvoria.segundamano.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvoria.segundamano.HostedSgmApplication;
import com.pelvoria.segundamano.MainActivity;
import com.pelvoria.segundamano.PIntentBrowser;
import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.adDetail.views.DetailViewPagerActivity;
import com.pelvoria.segundamano.ads.views.AdsListFragment;
import com.pelvoria.segundamano.ads.views.SearchObjectLocator;
import com.pelvoria.segundamano.searches.views.FiltersActivity;
import com.pelvoria.segundamano.adDetail.views.SimpleAdDetailActivity;
import com.pelvoria.segundamano.widget.SearchAppWidgetProvider;
import com.pelvoria.stubs.BrowseStub;
import com.pelvoria.stubs.StubServer;
import com.roughike.bottombar.BottomBar;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

/** The browse jobs from MainActivity's first tab, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedSgmApplication.class)
public class BrowseJobsTest {

    /**
     * Host whose recorded requests the tests read.
     */
    private static final String GATEWAY = "api-gateway.services.example";
    private StubServer server;

    @Before
    public void resetSearches() throws Exception {
        // Kept in a field so adsRequests can read what the server received.
        server = StubServer.start();
        // Each test runs as a new process would: without the searches another test left in memory.
        java.lang.reflect.Field cache = SearchObjectLocator.class.getDeclaredField("adsSearchMemCache");
        cache.setAccessible(true);
        cache.set(null, null);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds of 30 ms, about 30 seconds; each round idles the main looper so
        // results posted back from background work are delivered.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The condition is checked once more, so a timeout ends as an assertion failure rather
        // than a silent return.
        assertTrue(done.getAsBoolean());
    }

    /** The next activity started of that type (MainActivity also asks for the location permission). */
    public static Intent started(Class<?> type) {
        // getNextStartedActivity removes each intent it returns, so intents of other classes
        // skipped here are gone, and callers must ask for activities in the order they were
        // started.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        // Reached when the queue runs empty with no match, including when an earlier started call
        // already consumed the intent.
        throw new AssertionError(type.getSimpleName() + " not started");
    }

    private static RecyclerView laidOut(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        // An exact 1080 by 1600 pixel size makes the list lay out and bind its visible rows, so
        // findViewHolderForAdapterPosition can return a holder for them; positions outside that
        // area still give null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1600);
        return list;
    }

    /** MainActivity started step by step, its main thread running between steps as on a device. */
    public static MainActivity main(Intent intent) {
        // Only create runs first; a single setup call would run every lifecycle step without
        // letting work posted in between reach the looper.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).create();
        shadowOf(Looper.getMainLooper()).idle();
        controller.start();
        shadowOf(Looper.getMainLooper()).idle();
        // No saved state is passed, as on a fresh launch.
        controller.postCreate(null).resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /**
     * Waits for the first results so each test starts from a filled list.
     */
    private MainActivity mainWithAds() throws Exception {
        MainActivity main = main(null);
        RecyclerView ads = main.findViewById(R.id.ads_gridview);
        waitFor(() -> ads.getAdapter() != null && ads.getAdapter().getItemCount() > 0);
        return main;
    }

    /**
     * Every /ads request recorded for the gateway host, in order, including those sent before this
     * test.
     */
    private List<StubServer.Request> adsRequests() {
        return server.received(GATEWAY, "/ads");
    }

    @Test
    public void adsListTogglesToAListAndOpensTheTappedAd() throws Exception {
        MainActivity main = mainWithAds();
        RecyclerView ads = laidOut(main, R.id.ads_gridview);
        // The test expects the first page to hold at least 20 ads.
        assertTrue(ads.getAdapter().getItemCount() >= 20);

        assertTrue(ads.getLayoutManager() instanceof GridLayoutManager);
        // The menu item is run as if tapped; afterwards the list must no longer use a grid layout
        // manager.
        main.<androidx.appcompat.widget.Toolbar>findViewById(R.id.toolbar).getMenu()
                .performIdentifierAction(R.id.action_change_view_type, 0);
        assertFalse(ads.getLayoutManager() instanceof GridLayoutManager);

        // Scrolling back to the top and laying out again gives position 0 a holder after the
        // layout change.
        ads.scrollToPosition(0);
        laidOut(main, R.id.ads_gridview).findViewHolderForAdapterPosition(0).itemView.performClick();
        // started fails if no DetailViewPagerActivity intent was queued, which makes the class
        // check below a check on the intent it returns.
        Intent detail = started(DetailViewPagerActivity.class);
        assertEquals(DetailViewPagerActivity.class.getName(), detail.getComponent().getClassName());
    }

    @Test
    public void answeringTheLocationRequestAndScrollingPageThroughTheSearchOnce() throws Exception {
        MainActivity main = mainWithAds();
        RecyclerView ads = main.findViewById(R.id.ads_gridview);
        // A new user grants the location asked at the start, which reloads the list.
        Activity ask = Robolectric.buildActivity(com.karumi.dexter.DexterActivity.class,
                started(com.karumi.dexter.DexterActivity.class)).setup().get();
        // The grant is made before the result is delivered, so permission checks run from the
        // callback see it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        String[] asked = shadowOf(ask).getLastRequestedPermission().requestedPermissions;
        // A new int array is all zeros, and zero is PackageManager.PERMISSION_GRANTED, so each
        // asked permission is reported as granted.
        ask.onRequestPermissionsResult(shadowOf(ask).getLastRequestedPermission().requestCode, asked, new int[asked.length]);
        // The number of ads the server can list, which the fully scrolled list must reach exactly.
        int total = com.pelvoria.stubs.DetailStub.ads.size();
        // Each of four rounds waits for a response, then scrolls and lays out down to the last row
        // so the list asks for the next page; ending on exactly total rows shows no page was added
        // twice.
        for (int round = 0; round < 4; round++) {
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            // Right after the reload from the grant the list must hold one page and no more.
            if (round == 0) assertEquals(BrowseStub.PAGE_SIZE, ads.getAdapter().getItemCount());
            for (int position = 0; position < ads.getAdapter().getItemCount(); position++) {
                ads.scrollToPosition(position);
                laidOut(main, R.id.ads_gridview);
            }
        }
        assertEquals(total, ads.getAdapter().getItemCount());
    }

    @Test
    public void favouredAdShowsInTheFavouritesTabAndOpensItsDetail() throws Exception {
        MainActivity main = mainWithAds();
        RecyclerView ads = laidOut(main, R.id.ads_gridview);
        // The first row's title is kept to compare with the favourites row.
        String title = ((android.widget.TextView) ads.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.ListadoTitulo)).getText().toString();
        ads.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.addFavoriteList).performClick();
        // Leaves time for work started by the favourite click before the tab changes.
        Thread.sleep(300);

        // The count before the tab change makes the favourites tab's request the one at index
        // sent.
        int sent = adsRequests().size();
        main.<BottomBar>findViewById(R.id.bottomBar).selectTabWithId(R.id.tab_fav);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView favourites = main.findViewById(R.id.favorites_gridview);
        waitFor(() -> favourites.getAdapter() != null && favourites.getAdapter().getItemCount() == 1);
        // The favourites request must carry a list_id query parameter.
        assertNotNull(adsRequests().get(sent).query.get("list_id"));
        RecyclerView.ViewHolder row = laidOut(main, R.id.favorites_gridview).findViewHolderForAdapterPosition(0);
        assertEquals(title, ((android.widget.TextView) row.itemView.findViewById(R.id.ListadoTitulo)).getText().toString());
        // A favourites row opens SimpleAdDetailActivity, whereas a main list row opens
        // DetailViewPagerActivity.
        row.itemView.performClick();
        Intent detail = started(SimpleAdDetailActivity.class);
        assertEquals(SimpleAdDetailActivity.class.getName(), detail.getComponent().getClassName());
    }

    @Test
    public void widgetButtonsOpenMainActivityOnTheirTab() {
        // Parallel arrays: button i must open MainActivity with fragmentTo equal to tabs[i], for
        // example launchSearchButton with 11.
        String[] buttons = {"launchFavoritesButton", "launchSearchButton", "launchMessagesButton", "launchMyAdsButton", "launchAdInsertionButton"};
        int[] tabs = {7, 11, 6, 10, 3};
        for (int i = 0; i < buttons.length; i++) {
            // The provider is called directly with an intent whose action is the button's name.
            new SearchAppWidgetProvider().onReceive(RuntimeEnvironment.getApplication(), new Intent(buttons[i]));
            // The default of 1 is returned when fragmentTo is missing, which matches none of the
            // expected values; the button name is the assertion message.
            assertEquals(buttons[i], tabs[i], started(MainActivity.class).getIntExtra("fragmentTo", 1));
        }
    }

    @Test
    public void adLinkOpensTheAd() throws Exception {
        // The link's last path segment, a2001, must become an adId of 2001, and the activity must
        // finish once it has started the detail.
        Activity browser = Robolectric.buildActivity(PIntentBrowser.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.adsite.example/bicicletas/a2001"))).setup().get();
        Intent detail = started(SimpleAdDetailActivity.class);
        assertEquals("2001", detail.getStringExtra("adId"));
        assertTrue(browser.isFinishing());
    }

    @Test
    public void toolbarOpensFiltersAndAsksLoginToSaveTheSearch() throws Exception {
        MainActivity main = mainWithAds();
        android.view.Menu menu = main.<androidx.appcompat.widget.Toolbar>findViewById(R.id.toolbar).getMenu();
        menu.performIdentifierAction(R.id.action_search, 0);
        // With true as the default, the check passes only when the extra is present and false.
        assertFalse(started(FiltersActivity.class).getBooleanExtra("savedSearches", true));
        menu.performIdentifierAction(R.id.action_save_search, 0);
        // Saving a search while logged out must start the sign-in screen; started fails otherwise.
        started(com.pelvoria.segundamano.user.signInOrRegister.SignInRegisterActivity.class);

        main.onSavedSearchesRequested();
        // With false as the default, the check passes only when the extra is present and true.
        assertTrue(started(FiltersActivity.class).getBooleanExtra("savedSearches", false));
    }

    @Test
    public void pickedPlaceReloadsTheSearchAroundIt() throws Exception {
        MainActivity main = mainWithAds();
        // The fragment is looked up by its tag, and its result callback is called directly with
        // request code 10 and a picked place.
        AdsListFragment list = (AdsListFragment) main.getSupportFragmentManager().findFragmentByTag("AdsListFragment");
        list.onActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("latitude", 40.4168)
                .putExtra("longitude", -3.7038).putExtra("location_address", "Madrid"));
        // Query values are compared as text, so the latitude must be sent as the string 40.4168 in
        // the latest /ads request.
        waitFor(() -> "40.4168".equals(adsRequests().get(adsRequests().size() - 1).query.get("latitude")));
        assertEquals("-3.7038", adsRequests().get(adsRequests().size() - 1).query.get("longitude"));
    }

    /** Leaves the flags as a fetched and activated remote configuration does: the keys given on, the rest at their defaults. */
    public static void remoteFlagsOn(String... keys) throws Exception {
        // Reads FirebaseRemoteConfig's private activated cache by reflection; every key given is
        // stored as the string true.
        java.lang.reflect.Field activated = com.google.firebase.remoteconfig.FirebaseRemoteConfig.class.getDeclaredField("activatedConfigsCache");
        activated.setAccessible(true);
        java.util.Map<String, String> values = new java.util.HashMap<>();
        for (String key : keys) values.put(key, "true");
        // replaceConfigsWith builds the container from the given map alone, so a call with no keys
        // clears every flag that earlier calls set.
        com.google.android.gms.tasks.Task<?> put = ((com.google.firebase.remoteconfig.internal.ConfigCacheClient) activated
                .get(com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance()))
                .put(com.google.firebase.remoteconfig.internal.ConfigContainer.newBuilder().replaceConfigsWith(values).build());
        // The cache write finishes asynchronously; the test waits for the task and then requires
        // that it succeeded.
        waitFor(put::isComplete);
        assertTrue(put.isSuccessful());
    }

    /** Closes the closing notice shown, as its close button does. */
    public static void closeNotice() {
        // ShadowDialog lists dialogs that were shown, dismissed ones included, so isShowing
        // filters them, and having a close_button marks a notice; only the first match is closed.
        for (android.app.Dialog notice : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (notice.isShowing() && notice.findViewById(R.id.close_button) != null) {
                notice.findViewById(R.id.close_button).performClick();
                assertFalse(notice.isShowing());
                return;
            }
        }
        // Fails when no showing dialog has a close button.
        throw new AssertionError("no closing notice shown");
    }

    @Test
    public void remoteFlagsShowTheClosingNotices() throws Exception {
        // The finally block clears the flags even when an assertion fails.
        try {
            remoteFlagsOn("is_close_day");
            // With is_close_day on, the splash screen must start CloseDayActivity; started fails
            // otherwise.
            Robolectric.buildActivity(com.pelvoria.segundamano.SplashActivity.class).setup();
            Robolectric.buildActivity(com.pelvoria.segundamano.CloseDayActivity.class,
                    started(com.pelvoria.segundamano.CloseDayActivity.class)).setup().visible();

            // This call replaces the whole flag set, so is_close_day is off for MainActivity's
            // start.
            remoteFlagsOn("is_landing_app_start", "is_first_stage_closing");
            MainActivity main = main(null);
            // The start of MainActivity must show a notice that can be closed.
            closeNotice();
            // The list's closing button (shown while the list is scrolled down) opens the other notice.
            main.findViewById(R.id.button_vibbo_milanuncios).performClick();
            closeNotice();
        } finally {
            // No keys, so the cache is left with no flags on.
            remoteFlagsOn();
        }
    }
}
