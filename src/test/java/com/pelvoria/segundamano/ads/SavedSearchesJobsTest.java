/*
 * Checks saved searches (alerts) and last searches against StubServer with a user logged in before
 * each test. logIn clears the auth session, logs in synchronously and notes how many requests are
 * already recorded, so searchRequests sees only this test's /favorite-searches calls. searching
 * opens MainActivity on a text search, searchedAndSaved also saves it and waits for its POST, and
 * searchesScreen clears a static in-memory datasource before opening FiltersActivity, so its last
 * searches are read from disk. row, tap, swipe and frames give lists a fixed size and feed rows
 * real touch events and timed frames, so the lists' own touch and swipe handling runs. DELETE
 * requests and adapter notifications show what each deletion did.
 */
package com.pelvoria.segundamano.ads;

import static com.pelvoria.segundamano.ads.BrowseJobsTest.main;
import static com.pelvoria.segundamano.ads.BrowseJobsTest.started;
import static com.pelvoria.segundamano.ads.BrowseJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.HostedSgmApplication;
import com.pelvoria.segundamano.MainActivity;
import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.searches.dataSources.SearchesDiskDatasource;
import com.pelvoria.segundamano.searches.models.AdsSearch;
import com.pelvoria.segundamano.searches.models.SearchesResultDTO;
import com.pelvoria.segundamano.searches.models.VibboFilteredSearch;
import com.pelvoria.segundamano.searches.views.FiltersActivity;
import com.pelvoria.stubs.StubServer;
import com.renvivan.vibbo.user.auth.AuthObjectLocator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Saved searches (alerts) and last searches, logged in, from MainActivity's ads list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedSgmApplication.class)
public class SavedSearchesJobsTest {

    /**
     * Host whose favourite-search requests the tests count.
     */
    private static final String GATEWAY = "api-gateway.services.example";
    private StubServer server;
    /** The first request of this test: the stand-in keeps those of the tests before it. */
    private int first;

    @Before
    public void logIn() throws Exception {
        server = StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        AuthObjectLocator auth = new AuthObjectLocator(app, Constants.apiGatewayUrl);
        // Clearing first makes the login run from a logged-out session whatever earlier tests
        // left.
        auth.getVibboAuthSession().clear();
        // toBlocking().single() waits for the login and throws unless it emits exactly one value,
        // so a failed login stops the test in setup.
        auth.getUserInteractor(Constants.apiUrl + Constants.pathPrefix, Constants.userApiUrl)
                .logIn("ana@example.com", "secret123").toBlocking().single();
        // Taken after the login, so the login's own requests are not counted.
        first = server.received.size();
    }

    private List<StubServer.Request> searchRequests(String method) {
        // A copy of the sublist is filtered, because removeIf on the subList view would remove
        // entries from server.received itself.
        List<StubServer.Request> out = new ArrayList<>(server.received.subList(first, server.received.size()));
        // Keeps requests to the gateway host with the given method whose path contains
        // /favorite-searches, so longer paths such as /notification-toggles count as well.
        out.removeIf(r -> !r.host.equals(GATEWAY) || !r.method.equals(method) || !r.path.contains("/favorite-searches"));
        return out;
    }

    /** MainActivity opened on the ads list for a text search, as the filters screen opens it. */
    private MainActivity searching(String text) throws Exception {
        // The search text goes under the q field, the key later read back from opened searches.
        HashMap<String, String> fields = new HashMap<>();
        fields.put("q", text);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("filteredSearch", (android.os.Parcelable) new VibboFilteredSearch(fields, text, "", null))
                .putExtra("fragmentTo", 1);
        MainActivity main = main(intent);
        RecyclerView ads = main.findViewById(R.id.ads_gridview);
        waitFor(() -> ads.getAdapter() != null && ads.getAdapter().getItemCount() > 0);
        return main;
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // Same fixed size as in BrowseJobsTest; a position outside the laid-out rows returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1600);
        return list.findViewHolderForAdapterPosition(position);
    }

    /** A finger's tap on the row's view of that id, delivered to the row as the screen delivers it. */
    private static void tap(View row, int id) {
        View target = row.findViewById(id);
        // at holds the target's window position and of the row's; their difference plus half the
        // target's size is the target's centre in row coordinates, for example a 100 px wide view
        // at window x 900 in a row at x 0 gives x = 950.
        int[] at = new int[2], of = new int[2];
        row.getLocationInWindow(of);
        target.getLocationInWindow(at);
        float x = at[0] - of[0] + target.getWidth() / 2f, y = at[1] - of[1] + target.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        // Down and up at one point 50 ms apart make a tap, well under the long-press timeout.
        row.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        row.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        // A view's click is posted when the finger lifts, so the looper is idled to run it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's swipe to the right across the row at that position, as the screen delivers it. */
    private static void swipe(RecyclerView list, int position) {
        View row = row(list, position).itemView;
        // Starts a quarter of the way across and moves width/16 per step; in a 1080 px list that
        // runs from 270 to 945 px, 675 px to the right.
        float y = row.getTop() + row.getHeight() / 2f, x = list.getWidth() / 4f, step = list.getWidth() / 16f;
        long now = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 16 ms apart, then the lift at 176 ms, a quick rightward swipe.
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 16 * i, android.view.MotionEvent.ACTION_MOVE, x + step * i, y, 0));
        }
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 176, android.view.MotionEvent.ACTION_UP, x + step * 10, y, 0));
        // Frames let the swipe's animation run to its end so its callbacks fire.
        frames(list);
    }

    /** A second of the list's frames: its animations run and it is drawn, as the screen draws it. */
    private static void frames(RecyclerView list) {
        // A full-screen bitmap serves as the drawing target for each frame.
        android.graphics.Bitmap screen = android.graphics.Bitmap.createBitmap(1080, 1600, android.graphics.Bitmap.Config.ARGB_8888);
        // 60 frames of 16 ms, about a second; each frame is drawn because a RecyclerView's item
        // decorations only run when it draws.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            list.draw(new android.graphics.Canvas(screen));
        }
    }

    /** The results of a search for text, saved from their toolbar. */
    private MainActivity searchedAndSaved(String text) throws Exception {
        MainActivity main = searching(text);
        main.<Toolbar>findViewById(R.id.toolbar).getMenu().performIdentifierAction(R.id.action_save_search, 0);
        // Exactly one POST to the favourite searches since login marks the save as sent.
        waitFor(() -> searchRequests("POST").size() == 1);
        return main;
    }

    /** The searches screen as after a restart: the last searches come from the device's file. */
    private static FiltersActivity searchesScreen(MainActivity main) throws Exception {
        // The static datasource is cleared by reflection so the locator no longer holds last
        // searches in memory.
        java.lang.reflect.Field memory = com.pelvoria.segundamano.ads.views.SearchObjectLocator.class
                .getDeclaredField("searchesMemoryDatasource");
        memory.setAccessible(true);
        memory.set(null, null);
        // This call starts FiltersActivity, whose intent started then takes from the queue.
        main.onSavedSearchesRequested();
        return Robolectric.buildActivity(FiltersActivity.class, started(FiltersActivity.class)).setup().visible().get();
    }

    @Test
    public void searchIsSavedAsAnAlertAndSavingItAgainTurnsItsAlertOn() throws Exception {
        MainActivity main = searching("bicicleta");
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.action_save_search, 0);
        // The saved search's POST body must contain the searched text.
        waitFor(() -> searchRequests("POST").size() == 1);
        assertTrue(searchRequests("POST").get(0).text().contains("bicicleta"));
        // The notice that follows shows whole on the screen, its button to the saved searches too.
        View manage = main.findViewById(R.id.saved_searches_manage);
        waitFor(manage::isShown);
        // A further 100 ms lets the notice finish appearing before its visible area is measured.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        android.graphics.Rect onScreen = new android.graphics.Rect();
        // The visible rectangle must exist and be as tall as the view, so no part of it is cut
        // off.
        assertTrue(manage.getGlobalVisibleRect(onScreen) && onScreen.height() == manage.getHeight());
        manage.performClick();
        assertTrue(started(FiltersActivity.class).getBooleanExtra("savedSearches", false));

        // Saving the same search again must take the count to three POSTs, the third one to
        // /notification-toggles.
        toolbar.getMenu().performIdentifierAction(R.id.action_save_search, 0);
        waitFor(() -> searchRequests("POST").size() == 3);
        assertTrue(searchRequests("POST").get(2).path.endsWith("/notification-toggles"));
    }

    @Test
    public void searchesScreenListsSavedAndLastSearchesOpensAndDeletesThem() throws Exception {
        FiltersActivity searches = searchesScreen(searchedAndSaved("coche"));
        RecyclerView saved = searches.findViewById(R.id.listSavedSearches);
        RecyclerView last = searches.findViewById(R.id.listLastSearches);
        // Both lists start with a header row, so more than one row means at least one search is
        // listed.
        waitFor(() -> saved.getAdapter().getItemCount() > 1 && last.getAdapter().getItemCount() > 1);
        // Row 1 is the first search below the last searches' header.
        assertTrue(((android.widget.TextView) row(last, 1).itemView.findViewById(R.id.title)).getText().toString().contains("coche"));

        int coche = saved.getAdapter().getItemCount() - 1; // saved last; the user may hold others
        // A real tap rather than performClick, so the row's own touch handling decides whether the
        // search opens.
        tap(row(saved, coche).itemView, R.id.title);
        VibboFilteredSearch opened = started(MainActivity.class).getParcelableExtra("filteredSearch");
        assertEquals("coche", opened.getSearchFieldsMap().get("q"));
        tap(row(last, 1).itemView, R.id.title);
        opened = started(MainActivity.class).getParcelableExtra("filteredSearch");
        assertEquals("coche", opened.getSearchFieldsMap().get("q"));

        // The row's action asks for confirmation; the positive button must send exactly one
        // DELETE.
        row(saved, coche).itemView.findViewById(R.id.action).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> searchRequests("DELETE").size() == 1);

        // deleteAll sits on the header row; confirming must empty the list, header included.
        row(last, 0).itemView.findViewById(R.id.deleteAll).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> last.getAdapter().getItemCount() == 0);
        // Runs whatever the deletion posted before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A search row swiped aside: a saved one asks first, is back in place if kept and deleted if not; a last one goes. */
    @Test
    public void searchRowsSwipedAsideAreDeletedAndTheHeadersStay() throws Exception {
        FiltersActivity searches = searchesScreen(searchedAndSaved("casco"));
        RecyclerView saved = searches.findViewById(R.id.listSavedSearches);
        RecyclerView last = searches.findViewById(R.id.listLastSearches);
        waitFor(() -> saved.getAdapter().getItemCount() > 1 && last.getAdapter().getItemCount() > 1);
        int casco = saved.getAdapter().getItemCount() - 1;

        // The swipe must ask with an AlertDialog; the negative button keeps the search, and after
        // the frames its row must be back at no horizontal offset.
        swipe(saved, casco);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        frames(saved);
        assertEquals(0f, row(saved, casco).itemView.getTranslationX(), 0f);
        swipe(saved, casco);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> searchRequests("DELETE").size() == 1);
        // Row 0 is the saved searches' header; a swipe must leave it in place.
        swipe(saved, 0);
        assertEquals(0f, row(saved, 0).itemView.getTranslationX(), 0f);

        // The count includes the header: with 2 rows, one search and its header, it must drop to
        // 0, and with 4 rows to 3.
        int lastSearches = last.getAdapter().getItemCount();
        swipe(last, 1);
        // With the only last search, its header goes too.
        assertEquals(lastSearches == 2 ? 0 : lastSearches - 1, last.getAdapter().getItemCount());
    }

    /** Deleting saved searches down to none announces the rows that go and keeps the header, which is always there. */
    @Test
    public void deletingTheLastSavedSearchKeepsTheHeader() throws Exception {
        RecyclerView saved = searchesScreen(searchedAndSaved("mesa")).findViewById(R.id.listSavedSearches);
        RecyclerView.Adapter<?> rows = saved.getAdapter();
        waitFor(() -> rows.getItemCount() > 1);
        // A one-element array, so the anonymous observer can add to a value the test reads.
        int[] removed = new int[1];
        rows.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onItemRangeRemoved(int start, int count) {
                removed[0] += count;
            }
        });

        // Each round deletes row 1, the first search below the header, until only the header is
        // left.
        while (rows.getItemCount() > 1) {
            int before = rows.getItemCount();
            removed[0] = 0;
            row(saved, 1).itemView.findViewById(R.id.action).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Runs the list update posted by the deletion before counting.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(before - 1, rows.getItemCount());
            // Exactly one removed item per round, so each deletion is announced as a single row
            // removal and not only as a whole-list change.
            assertEquals(1, removed[0]);
        }
        // The one row left must be the header with the saved searches title.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.saved_searches_title),
                ((android.widget.TextView) row(saved, 0).itemView.findViewById(R.id.title)).getText().toString());
    }

    /** A last search saved from the searches screen comes in under the saved searches' header, where it is announced. */
    @Test
    public void aLastSearchSavedComesInUnderTheSavedSearchesHeader() throws Exception {
        // The search is only run, not saved, so silla starts among the last searches alone.
        FiltersActivity searches = searchesScreen(searching("silla"));
        RecyclerView saved = searches.findViewById(R.id.listSavedSearches);
        RecyclerView last = searches.findViewById(R.id.listLastSearches);
        // The saved list needs only its header here; the last list needs a search below its
        // header.
        waitFor(() -> saved.getAdapter().getItemCount() > 0 && last.getAdapter().getItemCount() > 1);
        int before = saved.getAdapter().getItemCount();
        // Collects the start position of each insertion announced.
        List<Integer> inserted = new ArrayList<>();
        saved.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onItemRangeInserted(int start, int count) {
                inserted.add(start);
            }
        });

        // The action on a last search row saves that search.
        row(last, 1).itemView.findViewById(R.id.action).performClick();
        waitFor(() -> saved.getAdapter().getItemCount() == before + 1);
        // Exactly one insertion announced, at position 1, right below the header.
        assertEquals(Arrays.asList(1), inserted);
        assertEquals("silla", ((android.widget.TextView) row(saved, 1).itemView.findViewById(R.id.title)).getText().toString());
    }

    /** Last searches an earlier version kept in the files dir move to the cache file even when that file is there already. */
    @Test
    public void lastSearchesOfTheFormerFileMoveToAnExistingCacheFileAndLaterSavesAreReadBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both files are named lastSearches; one sits in the files dir, the other in the cache
        // dir.
        File legacy = new File(app.getFilesDir(), "lastSearches"), cache = new File(app.getCacheDir(), "lastSearches");
        AdsSearch moto = new AdsSearch(new VibboFilteredSearch(new HashMap<>(), "moto", "", null));
        AdsSearch coche = new AdsSearch(new VibboFilteredSearch(new HashMap<>(), "coche", "", null));
        // Here legacy is passed as the second file, so saveResults writes moto into it; the first
        // argument names a file the test never creates.
        new SearchesDiskDatasource(new File(app.getFilesDir(), "none"), legacy, null).saveResults(new SearchesResultDTO(Arrays.asList(moto)));
        // An empty file already at the cache path, the case in the test's name.
        cache.createNewFile();

        SearchesDiskDatasource disk = new SearchesDiskDatasource(legacy, cache, null);
        // The first read must return moto, the search held in the files-dir file.
        assertEquals("moto", disk.getSearches().blockingFirst().getSearches().get(0).getSearchTitle());
        disk.saveResults(new SearchesResultDTO(Arrays.asList(coche, moto)));
        // Two searches saved and two read back show later saves are read from the cache file.
        assertEquals(2, disk.getSearches().blockingFirst().getSearches().size());
    }
}
