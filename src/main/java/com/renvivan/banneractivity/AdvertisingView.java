/*
 * A banner ad view that applies fixed defaults when it is built, then takes a placement's id, its
 * accepted sizes and custom keywords before an ad is loaded. A placement with one accepted width
 * sets a single size. Several widths become one size per width, all sharing the placement's
 * height. loadDelayed queues the offscreen load on the calling thread's message queue instead of
 * loading at once.
 */
package com.renvivan.banneractivity;

import android.content.Context;
import android.os.Handler;

import com.appnexus.opensdk.AdSize;
import com.appnexus.opensdk.BannerAdView;
import com.renvivan.adplacementmanager.model.PlacementResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdvertisingView extends BannerAdView {

    /**
     * Passed as the auto-refresh interval; zero turns automatic refresh off, so an ad stays until
     * another load is requested.
     */
    private static final int NO_AUTOREFRESH_INTERVAL = 0;

    public AdvertisingView(Context context) {
        super(context);
        setupDefault();
    }

    private void setupDefault() {
        setOpensNativeBrowser(true);
        setAutoRefreshInterval(NO_AUTOREFRESH_INTERVAL);
        setShouldServePSAs(false);
        setAdAlignment(BannerAdView.AdAlignment.CENTER);
        setResizeAdToFitContainer(false);
        setShouldReloadOnResume(false);
    }

    /**
     * For example, widths [300, 320] with height 50 give 300x50 and 320x50; an empty list gives an
     * empty result.
     */
    private ArrayList<AdSize> toAdSizes(List<Integer> widths, Integer height) {
        ArrayList<AdSize> sizes = new ArrayList<>();
        for(Integer width : widths) {
            sizes.add(new AdSize(width, height));
        }
        return sizes;
    }

    public void loadDelayed() {
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, such as the UI thread.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadAdOffscreen();
            }
        });
    }

    public void setCustomKeywords(Map<String, String> customKeywords) {
        // A null map is ignored; each entry is added as its own keyword pair.
        if(customKeywords != null) {
            for (Map.Entry<String, String> entry : customKeywords.entrySet()) {
                addCustomKeywords(entry.getKey(), entry.getValue());
            }
        }
    }

    public void setPlacementData(PlacementResult placementResult) {
        if(placementResult != null) {
            setPlacementID(placementResult.getPlacementId());

            List<Integer> widths = placementResult.getPlacementDimension().getAcceptedAdWidths();
            // An empty width list falls into the multi-size branch and passes an empty list.
            if(widths.size() == 1) {
                setAdSize(widths.get(0), placementResult.getPlacementDimension().getHeight());
            } else {
                setAdSizes(toAdSizes(widths, placementResult.getPlacementDimension().getHeight()));
            }
        }
    }
}
