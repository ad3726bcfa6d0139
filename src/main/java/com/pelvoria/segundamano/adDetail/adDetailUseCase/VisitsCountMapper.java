/*
 * Raw Function that stores an Integer visit count in the captured ad and returns that same ad; any
 * other input type throws ClassCastException.
 */
package com.pelvoria.segundamano.adDetail.adDetailUseCase;

import com.oblera.domain.search.viewmodel.AdViewModel;

import io.reactivex.functions.Function;

public final class VisitsCountMapper implements Function {
    private final AdViewModel ad;

    public VisitsCountMapper(AdViewModel ad) {
        this.ad = ad;
    }

    @Override
    public final Object apply(Object o) throws Exception {
        ad.setVisitsCount((Integer) o);
        return ad;
    }
}
