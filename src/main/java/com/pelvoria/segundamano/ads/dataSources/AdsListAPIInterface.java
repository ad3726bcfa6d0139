/*
 * Single entry point that turns a filter query into an AdsResult.
 */
package com.pelvoria.segundamano.ads.dataSources;

public interface AdsListAPIInterface {
    AdsResult fetchAds(String filters);
}
