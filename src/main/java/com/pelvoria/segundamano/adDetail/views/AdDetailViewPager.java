/*
 * Single callback through which the pager presenter hands over a loaded ad.
 */
package com.pelvoria.segundamano.adDetail.views;

import com.pelvoria.segundamano.adDetail.models.DetailAd;

public interface AdDetailViewPager {

    void sendTracking(DetailAd ad);
}
