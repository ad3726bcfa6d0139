/*
 * Activity base that makes each subclass supply the ads repository through getRepository.
 */
package com.pelvoria.segundamano.adDetail.views;

import android.support.v7.app.ActionBarActivity;

import com.pelvoria.segundamano.ads.dataSources.RepositoryInterface;

public abstract class AdsRepositoryProvider extends ActionBarActivity{

    public abstract RepositoryInterface getRepository();
}
