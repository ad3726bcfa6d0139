/*
 * Converts an AdDetailApiModel into an AdDetailResultDTO by first building an AdDetailDTO through
 * AdDetailDTOMapper, and serves as the Func1 applied in AdDetailAPI.fetchAdDetail.
 */
package com.pelvoria.segundamano.adDetail.adDetailAgent.repositories.sources.networkAPI;

import com.pelvoria.segundamano.adDetail.adDetailAgent.repositories.AdDetailDTO;
import com.pelvoria.segundamano.adDetail.adDetailAgent.repositories.AdDetailResultDTO;

import rx.functions.Func1;

public class AdDetailResultDTOMapper implements Func1<AdDetailApiModel, AdDetailResultDTO> {

    @Override
    public AdDetailResultDTO call(AdDetailApiModel adDetail){
        return mapToResult(adDetail);
    }

    public AdDetailResultDTO mapToResult(AdDetailApiModel model) {
        AdDetailDTO ad = AdDetailDTOMapper.mapToDto(model);
        // Every result built here carries the flag true.
        return new AdDetailResultDTO(ad, true);
    }
}
