/*
 * Predicate that AdDetailAgent.fetchAdDetail passes to b; for each result it returns the DTO's
 * fresh flag, boxed.
 */
package com.pelvoria.segundamano.adDetail.adDetailAgent;

import com.pelvoria.segundamano.adDetail.adDetailAgent.repositories.AdDetailResultDTO;

import rx.functions.Func1;

class AdDetailAgent$1 implements Func1<AdDetailResultDTO, Boolean> {
    final AdDetailAgent agent;

    AdDetailAgent$1(AdDetailAgent agent) {
        this.agent = agent;
    }

    @Override
    public Boolean call(AdDetailResultDTO adDetailResultDTO) {
        return filterFresh(adDetailResultDTO);
    }

    public Boolean filterFresh(AdDetailResultDTO adDetailResultDTO) {
        // A null adDetailResultDTO would throw a NullPointerException here.
        return Boolean.valueOf(adDetailResultDTO.isFresh());
    }
}
