/*
 * Contract for a source of ad search data: the get methods emit results as Observables, and the
 * populate methods store results fetched elsewhere for later reads.
 */
package com.oblera.domain.search.repositories.sources;

import com.oblera.domain.search.repositories.dto.AdDto;
import com.oblera.domain.search.repositories.dto.SearchMixedAdsResponseDTO;

import io.reactivex.Observable;

public interface AdsSearchDataSource {

    Observable<AdDto> getAdDetail(Long listId);

    Observable<SearchMixedAdsResponseDTO> getFilteredAds(AdsRequest request);

    void populateAdDetail(AdDto adDto);

    void populateFilteredAds(AdsRequest request, SearchMixedAdsResponseDTO foundAdsDto);
}
