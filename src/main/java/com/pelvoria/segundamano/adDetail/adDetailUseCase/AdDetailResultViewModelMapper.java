/*
 * Maps an AdDetailResult to an AdDetailResultViewModel by converting its model with a new
 * AdDetailViewModelMapper and wrapping the output; call only delegates to toResultViewModel.
 */
package com.pelvoria.segundamano.adDetail.adDetailUseCase;

import com.pelvoria.segundamano.adDetail.adDetailAgent.AdDetailResult;

import rx.functions.Func1;

public class AdDetailResultViewModelMapper implements Func1<AdDetailResult, AdDetailResultViewModel> {
    @Override
    public AdDetailResultViewModel call(AdDetailResult adDetailResult) {
        return toResultViewModel(adDetailResult);
    }

    public AdDetailResultViewModel toResultViewModel(AdDetailResult adDetailResult) {
        // getModel() must not return null, because toViewModel calls a getter on it at once.
        AdDetailViewModel adDetailViewModel = new AdDetailViewModelMapper().toViewModel(adDetailResult.getModel());
        return new AdDetailResultViewModel(adDetailViewModel);
    }
}
