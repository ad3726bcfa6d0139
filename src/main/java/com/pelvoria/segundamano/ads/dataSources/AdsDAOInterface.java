/*
 * Contract for saving a fetched page of list ads locally and clearing them again.
 */
package com.pelvoria.segundamano.ads.dataSources;

import com.pelvoria.segundamano.ads.models.ListAd;

import java.util.ArrayList;

public interface AdsDAOInterface {

    boolean saveAds(ArrayList<ListAd> ads);

    void clear();
}
