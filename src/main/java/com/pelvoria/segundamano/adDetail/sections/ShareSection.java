/*
 * Fills a share panel with an ad's title, body, link and image, and wires in the tracking of share
 * actions. The panel is shown only for an ad with a non-empty title and hidden otherwise. The
 * tracking mode is fixed at construction.
 */
package com.pelvoria.segundamano.adDetail.sections;

import android.text.TextUtils;
import android.view.View;

import com.pelvoria.segundamano.common.ViewSection;
import com.pelvoria.segundamano.tracking.Xiti;
import com.oblera.domain.search.viewmodel.AdViewModel;
import com.oblera.shareview.ShareLayout;

public class ShareSection implements ViewSection<AdViewModel> {
    private final ShareLayout shareLayout;
    private ShareLayout.FacebookDispatch facebookDispatch;
    /**
     * When true, every share is tracked under one fixed code instead of the ad's parent category
     * id.
     */
    private final boolean useStoreTracking;

    public ShareSection(ShareLayout shareLayout, boolean useStoreTracking, ShareLayout.FacebookDispatch dispatch){

        this.shareLayout = shareLayout;
        this.useStoreTracking = useStoreTracking;
        facebookDispatch = dispatch;
    }

    @Override
    public void showData(final AdViewModel ad) {
        if (shareLayout != null) {
            // A null ad or an empty title hides the panel and sets none of its fields.
            if (ad != null && !TextUtils.isEmpty(ad.getTitle())) {
                shareLayout.setVisibility(View.VISIBLE);
                shareLayout.setWebsite("vibbo");
                shareLayout.setAdTitle(ad.getTitle());
                shareLayout.setAdDescription(ad.getBody());
                shareLayout.setTwitterAccount("@vibbo");
                shareLayout.setAdLink(ad.getDetailUrl());
                shareLayout.setFacebookDispatch(facebookDispatch);
                // The image link is only set when the ad has an image.
                if (ad.getImage() != null) {
                    shareLayout.setImageLink(ad.getImage());
                }

                // The lambda captures this ad, so the category id is read when a share happens,
                // not when the panel is bound.
                shareLayout.setTracker((network, screen) -> {
                    if (useStoreTracking) {
                        Xiti.trackAction("240", network);
                    } else {
                        Xiti.trackAction(String.valueOf(ad.getCategorization().getParentCategory().getId()), network);
                    }
                });
            } else {
                shareLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void clear() { }

    @Override
    public void hide() {

    }
}
