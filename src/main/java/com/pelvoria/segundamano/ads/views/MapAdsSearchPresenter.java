/*
 * Concrete presenter whose search input is a plain string map. When the base constructor calls
 * createSearch, the map is wrapped in a FilteredSearch and then in a VibboFilteredSearch. All
 * paging, tracking and Ui behavior comes from GenericAdsSearchPresenter.
 */
package com.pelvoria.segundamano.ads.views;

import com.pelvoria.segundamano.adDetail.AdListItemViewModelMapper;
import com.pelvoria.segundamano.ads.models.AdsListXitiTrack;
import com.pelvoria.segundamano.searches.models.VibboFilteredSearch;
import com.oblera.domain.search.AdsSearch;
import com.oblera.domain.search.repositories.FilteredSearch;

import io.reactivex.Scheduler;

import java.util.Map;

public class MapAdsSearchPresenter extends GenericAdsSearchPresenter<Map<String, String>> {

    public MapAdsSearchPresenter(AdsSearch adsSearch, Map<String, String> searchFields, AdsListXitiTrack track, Ui ui, AdListItemViewModelMapper mapper, Scheduler uiScheduler, Scheduler ioScheduler) {
        super(adsSearch, searchFields, track, ui, mapper, uiScheduler, ioScheduler);
    }

    @Override
    protected VibboFilteredSearch createSearch(Map<String, String> searchFields) {
        FilteredSearch filteredSearch = new FilteredSearch(searchFields);
        return new VibboFilteredSearch(filteredSearch);
    }
}
