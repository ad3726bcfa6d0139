/*
 * One page of fetched ads with its status code (3 done, 4 error) and the filtered total.
 */
package com.pelvoria.segundamano.ads.dataSources;

import com.pelvoria.segundamano.ads.models.ListAd;

import java.util.ArrayList;

public class AdsResult {
    public ArrayList<ListAd> ads;
    public int status;
    public int count = 0;
}
