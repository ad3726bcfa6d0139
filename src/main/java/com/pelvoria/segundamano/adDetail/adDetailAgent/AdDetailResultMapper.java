/*
 * Turns an AdDetailResultDTO into an AdDetailResult by mapping its ad with AdDetailMapper.
 */
package com.pelvoria.segundamano.adDetail.adDetailAgent;

import com.pelvoria.segundamano.adDetail.adDetailAgent.repositories.AdDetailResultDTO;

import rx.functions.Func1;

public class AdDetailResultMapper implements Func1<AdDetailResultDTO, AdDetailResult> {
    @Override
    public AdDetailResult call(AdDetailResultDTO adDetailResultDTO) {
        return toResult(adDetailResultDTO);
    }

    public AdDetailResult toResult(AdDetailResultDTO adDetailResultDTO) {

        // A new AdDetailMapper is made for each call, and the DTO's fresh flag is not carried
        // over.
        AdDetailModel model =
                new AdDetailMapper().toModel(adDetailResultDTO.getAd());
        return new AdDetailResult(model);
    }
}
