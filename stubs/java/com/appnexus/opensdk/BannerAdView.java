/*
 * Stand-in for the AppNexus banner view (the AppNexus SDK is not served by any registry). An ad
 * service is not rebuilt: the view takes its settings and stays empty, as with no ad to serve.
 */
package com.appnexus.opensdk;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;

public class BannerAdView extends FrameLayout {

    public enum AdAlignment {
        CENTER
    }

    public BannerAdView(Context context) {
        super(context);
    }

    public void setOpensNativeBrowser(boolean opensNativeBrowser) {
    }

    public void setAutoRefreshInterval(int intervalMillis) {
    }

    public void setShouldServePSAs(boolean shouldServePSAs) {
    }

    public void setAdAlignment(AdAlignment alignment) {
    }

    public void setResizeAdToFitContainer(boolean resizeAdToFitContainer) {
    }

    public void setShouldReloadOnResume(boolean shouldReloadOnResume) {
    }

    public void setPlacementID(String placementId) {
    }

    public void setAdSize(int width, int height) {
    }

    public void setAdSizes(ArrayList<AdSize> adSizes) {
    }

    public void addCustomKeywords(String key, String value) {
    }

    /** No ad server answers: nothing is loaded. */
    public void loadAdOffscreen() {
    }
}
