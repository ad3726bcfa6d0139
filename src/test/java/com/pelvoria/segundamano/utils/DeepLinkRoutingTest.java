/*
 * Each test builds view intents from sample URLs and asserts which DeepLink predicate accepts
 * them. User-area links need both segments, in either order. Insertion links choose motor or misc
 * from the appid query parameter. A path on a known host is a search, and an ad segment makes it a
 * detail.
 */
package com.pelvoria.segundamano.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The link rules UrlResolverActivity routes by, in the order it asks them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeepLinkRoutingTest {

    /**
     * Wraps the URL the way a browser hands a link to the app, so each predicate reads it from the
     * intent's data Uri.
     */
    private static Intent link(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    @Test
    public void userAreaLinksNeedBothSegmentsInAnyOrder() {
        assertTrue(DeepLink.isDeepLinkForFavorites(link("https://www.adsite.example/usrarea/favoritos")));
        assertTrue(DeepLink.isDeepLinkForFavorites(link("https://adsite.example/favoritos/usrarea")));
        // Only one of the two segments, so it is not a favourites link.
        assertFalse(DeepLink.isDeepLinkForFavorites(link("https://www.adsite.example/favoritos")));
        // A link that matches favourites is not also taken as a messages link.
        assertFalse(DeepLink.isDeepLinkForMessages(link("https://www.adsite.example/usrarea/favoritos")));
    }

    @Test
    public void insertionLinksPickTheirVerticalFromAppId() {
        assertTrue(DeepLink.isAdInsertionMotorDeepLink(link("https://www.adsite.example/pta_cross?appid=motor")));
        // The appid comparison is case-sensitive, so "Motor" does not select the motor vertical.
        assertFalse(DeepLink.isAdInsertionMotorDeepLink(link("https://www.adsite.example/pta_cross?appid=Motor")));
        // With no appid at all, the insertion link falls to the misc vertical.
        assertTrue(DeepLink.isAdInsertionMiscDeepLink(link("https://www.adsite.example/pta_cross")));
        assertTrue(DeepLink.isDeepLinkForInsertYourAd(link("https://www.adsite.example/pon-tu-anuncio")));
    }

    @Test
    public void anyOtherPathOnAKnownHostIsASearchAndAdSegmentsAreDetails() {
        assertTrue(DeepLink.isDeepLinkForGrid(link("https://www.adsite.example/barcelona/bicicletas")));
        // The bare root is not a search, and neither is another host or a non-web scheme.
        assertFalse(DeepLink.isDeepLinkForGrid(link("https://www.adsite.example/")));
        assertFalse(DeepLink.isDeepLinkForGrid(link("https://elsewhere.example/barcelona/bicicletas")));
        assertFalse(DeepLink.isDeepLinkForGrid(link("ftp://www.adsite.example/barcelona")));
        // The older host over plain http is still recognised, and a segment such as a2001 makes
        // the link an ad detail.
        assertTrue(DeepLink.isDeepLinkForDetail(link("http://www.oldadsite.example/bicicletas/a2001")));
    }
}
