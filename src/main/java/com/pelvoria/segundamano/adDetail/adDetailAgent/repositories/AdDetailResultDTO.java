/*
 * Result of an ad detail query: the ad itself plus whether it counts as fresh.
 */
package com.pelvoria.segundamano.adDetail.adDetailAgent.repositories;

import com.oblera.crossdomain.sources.DataSourceDTO;

public class AdDetailResultDTO implements DataSourceDTO {

    private final boolean fresh;
    private final AdDetailDTO ad;

    public AdDetailResultDTO(AdDetailDTO ad, boolean fresh) {
        this.fresh = fresh;
        this.ad = ad;
    }

    @Override
    public boolean isFresh() {
        return fresh;
    }

    public AdDetailDTO getAd() {
        // May be null, because the constructor does not check its argument.
        return ad;
    }

}
