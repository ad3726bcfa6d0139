/*
 * Wraps one AdDetailModel; only classes in this package can create one.
 */
package com.pelvoria.segundamano.adDetail.adDetailAgent;

public class AdDetailResult {

    private final AdDetailModel model;

    AdDetailResult(AdDetailModel model) {
        this.model = model;
    }

    public AdDetailModel getModel() {
        return model;
    }

}
