/*
 * Opens MainActivity through BrowseJobsTest's helper and fires the playlist action on its toolbar
 * menu. VideoListActivity is then built from the intent that action started. The test polls until
 * the list's adapter holds the playlist rows loaded from the video service. It lays out the
 * RecyclerView so the rows get views, taps the first row, and builds VideoPlayerActivity from the
 * resulting intent to check the chosen video's description.
 */
package com.pelvoria.segundamano.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvoria.segundamano.HostedSgmApplication;
import com.pelvoria.segundamano.MainActivity;
import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.ads.BrowseJobsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The ads list's menu opens the tutorials, which load the playlist from the video service; a tap plays the chosen video. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedSgmApplication.class)
public class VideoTutorialsTest {

    @Test
    public void listsThePlaylistAndOpensTheTappedVideo() throws Exception {
        MainActivity main = BrowseJobsTest.main(null);
        // performIdentifierAction runs the menu item's handler without opening the menu on screen.
        main.<androidx.appcompat.widget.Toolbar>findViewById(R.id.toolbar).getMenu()
                .performIdentifierAction(R.id.action_youtube_playlist, 0);
        // The list is built from the very intent the menu action started, so it receives whatever
        // extras MainActivity put in it.
        Intent open = BrowseJobsTest.started(VideoListActivity.class);
        VideoListActivity list = Robolectric.buildActivity(VideoListActivity.class, open).setup().get();
        RecyclerView rows = list.findViewById(R.id.list);
        // The playlist arrives asynchronously. Each pass sleeps 50 ms and then runs the tasks
        // posted to the main looper, and 400 passes cap the wait at about 20 seconds.
        for (int i = 0; i < 400 && (rows.getAdapter() == null || rows.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(7, rows.getAdapter().getItemCount());
        // Without a measure and layout pass the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition would return null.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder first = rows.findViewHolderForAdapterPosition(0);
        assertNotNull(first);
        assertEquals("Cómo publicar un anuncio", ((TextView) first.itemView.findViewById(R.id.video_title)).getText().toString());

        first.itemView.performClick();
        // The click starts the player. The shadow records that intent instead of launching the
        // activity.
        Intent play = shadowOf(list).getNextStartedActivity();
        // The player is told which video to play through the VIDEO_ID extra, taken from the tapped
        // row.
        assertEquals("vid001", play.getStringExtra("VIDEO_ID"));
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, play).setup().get();
        assertEquals("Cómo publicar un anuncio: guía paso a paso.",
                ((TextView) player.findViewById(R.id.video_description)).getText().toString());
    }
}
