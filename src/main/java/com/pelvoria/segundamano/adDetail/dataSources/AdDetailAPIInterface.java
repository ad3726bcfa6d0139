/*
 * Declares loading one ad's detail by its id, returning a DetailAd.
 */
package com.pelvoria.segundamano.adDetail.dataSources;

import com.pelvoria.segundamano.adDetail.models.DetailAd;

public interface AdDetailAPIInterface {
    DetailAd loadAd(String id);
}
