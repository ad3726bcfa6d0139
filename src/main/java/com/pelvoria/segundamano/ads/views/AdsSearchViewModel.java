/*
 * Wraps one page of mapped ad list items; the presenter treats a null or empty list as an empty
 * result.
 */
package com.pelvoria.segundamano.ads.views;

import com.oblera.domain.search.viewmodel.AdListItemViewModel;

import java.util.List;

public class AdsSearchViewModel {
    private List<AdListItemViewModel> ads;

    public AdsSearchViewModel(List<AdListItemViewModel> ads) {
        this.ads = ads;
    }

    public List<AdListItemViewModel> getAds() {
        return ads;
    }
}
