/*
 * Starts MainActivity under the hosted Application, waits for PushStub to record a hit for the
 * page Parrilla, and checks two fields of the first such hit.
 */
package com.pelvoria.segundamano.tracking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelvoria.segundamano.HostedSgmApplication;
import com.pelvoria.segundamano.MainActivity;
import com.pelvoria.stubs.PushStub;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The page tag of the screen the program starts on, sent through the tagging SDK the Application set up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedSgmApplication.class)
public class TrackingAtStartTest {

    @Test
    public void theFirstScreenTagsItsPageAtTheTagHost() throws Exception {
        // Earlier hits are cleared so that only this start is counted.
        PushStub.hits.clear();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Up to 600 rounds of 50 ms, about 30 seconds. If no hit arrives in that time, get(0)
        // below fails.
        for (int i = 0; i < 600 && PushStub.hitsForPage("Parrilla").isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Map<String, String> hit = PushStub.hitsForPage("Parrilla").get(0);
        assertEquals("8.2.5-80205", hit.get("x15"));
        assertEquals("24", hit.get("x13"));
    }
}
