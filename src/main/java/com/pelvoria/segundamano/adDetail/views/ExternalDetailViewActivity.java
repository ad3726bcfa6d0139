/*
 * Shows one ad opened from a link. It hosts a DetailFragment and supplies a one-item repository
 * whose item carries the ad id parsed from the intent's URI path. The action bar background is
 * transparent in portrait and opaque in landscape. sendTracking sends the detail-view tracking at
 * most once per screen, and its flag survives recreation through the saved state.
 */
package com.pelvoria.segundamano.adDetail.views;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;

import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.adDetail.models.DetailAd;
import com.pelvoria.segundamano.ads.dataSources.AdsListRepository;
import com.pelvoria.segundamano.ads.models.ListAd;
import com.pelvoria.segundamano.tracking.DetailXiti;
import com.pelvoria.segundamano.tracking.Xiti;
import com.pelvoria.segundamano.utils.Constantes;
import com.at.ATTag;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ExternalDetailViewActivity extends AdsRepositoryProvider implements DetailFragment.DetailTracking {

    /**
     * Guards sendTracking; read back in onCreate and written in onSaveInstanceState, so a rotation
     * does not resend the tracking.
     */
    private boolean trackingSent = false;
    private String STORED_TRACKING_SENT = "trackingSent";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_external_detail_view);

        DetailFragment adDetailFragment = new DetailFragment();
        getFragmentManager().beginTransaction().add(R.id.content_external_detail_frame, adDetailFragment).commit();

        Drawable mActionBarBackgroundDrawable = getResources().getDrawable(R.drawable.actionbar_background);
        // Alpha 0 makes the bar background fully transparent; 255 in landscape makes it opaque.
        int alpha = 0;
        if (getApplicationContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            alpha = 255;
        mActionBarBackgroundDrawable.setAlpha(alpha);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setIcon(R.drawable.ic_home_light);
            getSupportActionBar().setBackgroundDrawable(mActionBarBackgroundDrawable);
        }

        // Only a recreated activity has saved state; a fresh launch keeps false.
        if(savedInstanceState !=null){
            trackingSent = savedInstanceState.getBoolean(STORED_TRACKING_SENT, false);
        }

        ATTag attag = ATTag.init(getApplicationContext(), Constants.logsTag, Constants.siteId,
                Constantes.SUBSITE);

        attag.setSecure(true);

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putBoolean(STORED_TRACKING_SENT,trackingSent);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public AdsListRepository getRepository() {
        // A new repository is built on each call. getCount reports 1, and getItemAtIndex ignores
        // its index, always returning a ListAd holding only the id from the intent's URI.
        return new AdsListRepository(null, null, null) {
            @Override
            public int getCount() {
                return 1;
            }

            @Override
            public ListAd getItemAtIndex(int index) {
                ListAd listAd = new ListAd();
                // The intent must carry a data URI; it is parsed again on each call.
                listAd.setList_id(getAdFromUri(getIntent().getData()));
                return listAd;
            }

            // Extracts the ad id from a path segment of the form "a<digits>"
            private String getAdFromUri(Uri uri) {
                for (String fragment : uri.getPath().split("/")) {
                    // Matches "a" followed by one or more digits. For example, "/x/a12345" gives
                    // "12345". When no segment matches, the result is "".
                    if (fragment.matches("a[0-9]+"))
                        return fragment.replace("a", "");
                }
                return "";
            }
        };
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override public void sendTracking(final DetailAd ad) {
        if (!trackingSent) {
            // The flag is set before posting, so later calls return at once even if the first
            // tracking has not run yet.
            trackingSent = true;
            // Posted to the UI thread, so the method may be called from a background thread.
            runOnUiThread(() -> Xiti.trackDetailView(new DetailXiti(ad)));
        }
    }

}
