/*
 * Sends two ad hits through TrackingAPI, one with an empty token and one with a session token, and
 * reads the two events PushStub recorded for them in order.
 */
package com.pelvoria.segundamano.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.legacynetwork.NetworkUtils;
import com.pelvoria.segundamano.tracking.entities.TrackingAPI;
import com.pelvoria.stubs.PushStub;
import com.pelvoria.stubs.StubServer;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrackingApiTest {

    @Test
    public void adEventReachesTheEventsApiWithTheTokenOnlyWhenThereIsOne() {
        StubServer.start();
        // The environment is configured before TrackingAPI is built, so the instance is created
        // under the "PRO" settings.
        Constants.configure("PRO");
        TrackingAPI api = new TrackingAPI(new NetworkUtils());

        api.trackHit("contact_phone", "7001", "");
        api.trackHit("contact_chat", "7002", "session-1");

        // The second-to-last event is the first hit; reading from the end keeps the test
        // independent of events recorded earlier in the run.
        Map<String, String> anonymous = PushStub.adEvents.get(PushStub.adEvents.size() - 2);
        assertEquals("53", anonymous.get("origin_id"));
        assertEquals("15", anonymous.get("publication_id"));
        assertEquals("contact_phone", anonymous.get("hit_type"));
        assertEquals("7001", anonymous.get("list_id"));
        // An empty token is left out of the event rather than sent as an empty value.
        assertFalse(anonymous.containsKey("token"));
        assertEquals("session-1", PushStub.adEvents.get(PushStub.adEvents.size() - 1).get("token"));
    }
}
