/*
 * Checks that a tagged page reaches the tag host with its site, extra parameter and connection
 * type. It also checks that a hit made offline is held and then sent before newer hits once Wi-Fi
 * returns. Connectivity is set through Robolectric's ConnectivityManager shadow, and hits are read
 * back from PushStub by polling, because sending happens off the test thread.
 */
package com.at;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pelvoria.stubs.PushStub;
import com.pelvoria.stubs.PushTestSupport;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ATTagTest {

    private static void setWifi(Context context, NetworkInfo.State state) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no mobile network, the Wi-Fi state alone decides whether the device is online, and
        // a connected device reports "wifi".
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                null, ConnectivityManager.TYPE_WIFI, 0, true, state));
    }

    private static List<Map<String, String>> awaitHits(String page, int count) throws InterruptedException {
        // Polls up to 400 × 100 ms, about 40 s, and returns early once count hits exist for the
        // page. On timeout it returns whatever hits there are, so the caller's get or assertion
        // fails.
        for (int i = 0; i < 400 && PushStub.hitsForPage(page).size() < count; i++) Thread.sleep(100);
        return PushStub.hitsForPage(page);
    }

    private static void tag(String page) {
        ATParams params = new ATParams();
        params.setPageName(page);
        params.addExtraParam("1", "ad-7");
        params.send();
    }

    @Test
    public void pageHitReachesTheTagHostAndOfflineHitsGoFirstOnceOnline() throws Exception {
        Application app = PushTestSupport.start();
        ATTag tag = ATTag.init(app, "logs1209", "site-1", "");
        tag.setSecure(true);
        tag.offlineMode = ATTag.OfflineMode.OfflineModeRequired;

        setWifi(app, NetworkInfo.State.CONNECTED);
        tag("Detalle");
        Map<String, String> hit = awaitHits("Detalle", 1).get(0);
        assertEquals("site-1", hit.get("s"));
        assertEquals("ad-7", hit.get("x1"));
        assertEquals("wifi", hit.get("cn"));

        setWifi(app, NetworkInfo.State.DISCONNECTED);
        tag("Parrilla");
        // The 500 ms pause gives any sent hit time to arrive, so a count of zero means the hit was
        // held.
        Thread.sleep(500);
        assertEquals(0, PushStub.hitsForPage("Parrilla").size());

        setWifi(app, NetworkInfo.State.CONNECTED);
        tag("Favoritos");
        assertEquals("offline", awaitHits("Parrilla", 1).get(0).get("cn"));
        awaitHits("Favoritos", 1);
        // Positions in PushStub.hits give the send order: the stored hit must come before the live
        // one.
        int stored = PushStub.hits.indexOf(PushStub.hitsForPage("Parrilla").get(0));
        int live = PushStub.hits.indexOf(PushStub.hitsForPage("Favoritos").get(0));
        assertEquals(true, stored < live);
    }
}
