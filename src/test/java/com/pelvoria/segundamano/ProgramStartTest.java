/*
 * Boots the app through HostedSgmApplication, builds SplashActivity, follows the activity it
 * started into MainActivity, and checks the first bottom tab and the attached ads list fragment.
 * save then gives the main looper about three seconds of idling, renders the decor view into a
 * 1080x1920 bitmap and writes it as a PNG named after the screen.
 */
package com.pelvoria.segundamano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import com.pelvoria.segundamano.ads.views.AdsListFragment;
import com.roughike.bottombar.BottomBar;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The program's start as the host runs it: the Application, the launcher activity, then the screen
 * it opens. A picture of each screen goes to target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedSgmApplication.class)
public class ProgramStartTest {

    @Test
    public void startReachesMainActivityWithItsTabsAndTheAdsList() throws Exception {
        // The configured application is a subclass of SgmApplication, so this checks Robolectric
        // really created it rather than a plain Application.
        assertTrue(RuntimeEnvironment.getApplication() instanceof SgmApplication);

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Robolectric records started activities instead of launching them; the recorded intent,
        // with its extras, is replayed into MainActivity.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // visible() attaches the activity's window, which save later measures and draws.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
        // Runs posted work, such as adding the tab's fragment, before the lookups below.
        shadowOf(Looper.getMainLooper()).idle();
        BottomBar bar = main.findViewById(R.id.bottomBar);
        assertEquals(R.id.tab_ads, bar.getTabAtPosition(0).getId());
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("AdsListFragment"));
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("AdsListFragment") instanceof AdsListFragment);
        save(main, "main");
    }

    static void save(Activity activity, String name) throws Exception {
        // The list's pictures arrive from the images host a moment after the list itself.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View root = activity.getWindow().getDecorView();
        // A fixed exact size makes the picture independent of the emulated screen's configuration.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path, so it resolves against the test run's working directory.
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
