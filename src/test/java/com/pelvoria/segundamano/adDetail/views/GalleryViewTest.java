/*
 * Tests the full-screen photo gallery activity on its own. It opens the gallery with a list of
 * picture URLs and a chosen index, swipes, and keeps the page across recreation. It also covers
 * the static start helper, which opens a single Uri. Pictures travel as the "pictures" string-list
 * extra and the starting page as "imageSelected".
 */
package com.pelvoria.segundamano.adDetail.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import com.pelvoria.segundamano.R;
import com.pelvoria.stubs.StubServer;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GalleryViewTest {

    /**
     * Three URLs, so the valid pages are 0, 1 and 2.
     */
    private static final ArrayList<String> PICTURES = new ArrayList<>(Arrays.asList(
            "https://images.marketplace.example/1001-0.jpg",
            "https://images.marketplace.example/1001-1.jpg",
            "https://images.marketplace.example/1001-2.jpg"));

    @Test
    public void opensOnTheChosenPhotoSwipesAndKeepsThePageOnRecreation() {
        StubServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryView.class)
                .putExtra("pictures", PICTURES).putExtra("imageSelected", 1);
        ActivityController<GalleryView> controller = Robolectric.buildActivity(GalleryView.class, intent).setup();
        ImageViewTouchViewPager pager = controller.get().findViewById(R.id.image_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        pager.setCurrentItem(2);
        Bundle state = new Bundle();
        // The state is saved after the move to page 2 and passed to a fresh activity built from
        // the same intent. The saved page must win over that intent's imageSelected of 1.
        controller.saveInstanceState(state);
        GalleryView restored = Robolectric.buildActivity(GalleryView.class, intent).setup(state).get();
        assertEquals(2, ((ImageViewTouchViewPager) restored.findViewById(R.id.image_viewpager)).getCurrentItem());
    }

    @Test
    public void startOpensOneFullScreenPhotoAndNegativePagesStartAtTheFirst() {
        Activity profile = Robolectric.buildActivity(Activity.class).setup().get();
        // start is expected to build a one-item pictures list from the Uri's string form.
        GalleryView.start(profile, Uri.parse(PICTURES.get(0)));
        Intent started = shadowOf(profile).getNextStartedActivity();
        assertEquals(Arrays.asList(PICTURES.get(0)), started.getStringArrayListExtra("pictures"));

        // A negative index is expected to fall back to page 0 rather than fail.
        started.putExtra("imageSelected", -4);
        GalleryView gallery = Robolectric.buildActivity(GalleryView.class, started).setup().get();
        ImageViewTouchViewPager pager = gallery.findViewById(R.id.image_viewpager);
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
    }
}
