/*
 * Wraps one AdDetailViewModel, which a package-private constructor sets once.
 */
package com.pelvoria.segundamano.adDetail.adDetailUseCase;

public class AdDetailResultViewModel {

    final AdDetailViewModel adDetail;

    AdDetailResultViewModel(AdDetailViewModel adDetail) {
        this.adDetail = adDetail;
    }
}
