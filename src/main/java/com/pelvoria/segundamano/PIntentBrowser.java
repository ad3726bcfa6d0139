/*
 * Acts as a trampoline for incoming links. A detail deep link is forwarded to
 * SimpleAdDetailActivity with the ad id taken from the URI path, and the activity finishes in
 * every case.
 */
package com.pelvoria.segundamano;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.pelvoria.segundamano.adDetail.views.SimpleAdDetailActivity;
import com.pelvoria.segundamano.tracking.AppsFlyerTracker;
import com.pelvoria.segundamano.utils.DeepLink;

public class PIntentBrowser
  extends Activity
{
  /**
   * The first segment that is "a" followed by digits wins; "/x/a12345" gives "12345". A path with
   * no match gives "".
   */
  private String extractAdId(Uri uri)
  {
    for (String pathSegment : uri.getPathSegments()) {
      if (pathSegment.matches("a[0-9]+")) {
        // The segment matched a[0-9]+, so it holds exactly one "a", and removing every "a" leaves
        // only the digits.
        return pathSegment.replace("a", "");
      }
    }
    return "";
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    if (DeepLink.isDeepLinkForDetail(getIntent()))
    {
      AppsFlyerTracker.sendDeepLink(this);
      Intent newIntent = new Intent(this, SimpleAdDetailActivity.class);
      String referrer = DeepLink.getReferrerUrl(getIntent());
      // The stored referrer changes only when this intent carries one, so an earlier value
      // survives links without a referrer.
      if (referrer != null) {
        SgmApplication.referrerUrl = referrer;
      }
      newIntent.putExtra("adId", extractAdId(getIntent().getData()));
      newIntent.setData(getIntent().getData());
      newIntent.putExtra("navigationOrigin", "PIntentBrowser");
      startActivity(newIntent);
    }
    // finish runs for every intent, so links that are not detail links close with nothing started.
    finish();
  }
}
