/*
 * Shows one ad by hosting a DetailFragment and giving it a one-item repository whose only entry
 * carries the list id from the launching Intent's extras under externalListId. The action bar
 * background starts fully transparent in portrait and fully opaque in landscape. On destroy the
 * drawable reference is dropped and a memory trim is requested through a weak reference to the
 * activity.
 */
package com.pelvoria.segundamano.user.views.activities;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.adDetail.views.AdsRepositoryProvider;
import com.pelvoria.segundamano.adDetail.views.DetailFragment;
import com.pelvoria.segundamano.ads.dataSources.AdsListRepository;
import com.pelvoria.segundamano.ads.models.ListAd;
import com.pelvoria.segundamano.utils.Utilidades;

import java.lang.ref.WeakReference;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MyAdDetailViewActivity extends AdsRepositoryProvider{
    public Drawable mActionBarBackgroundDrawable;
    /**
     * Alpha for the action bar background: 0 means fully transparent, the default, and 255 means
     * opaque.
     */
    private int alpha = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_external_detail_view);
        DetailFragment detailFragment = new DetailFragment();
        getFragmentManager().beginTransaction()
                .add(R.id.content_external_detail_frame, detailFragment)
                .commit();
        mActionBarBackgroundDrawable = getResources().getDrawable(R.drawable.actionbar_background);
        // The orientation is read from the application context's configuration; landscape sets
        // alpha to 255, while portrait keeps 0.
        if(getApplicationContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
           alpha = 255;
        }
        // The alpha is set before the drawable is handed to the action bar, so the bar shows the
        // chosen opacity from the start.
        mActionBarBackgroundDrawable.setAlpha(alpha);
        // getSupportActionBar returns null when the theme provides no action bar; in that case all
        // bar setup is skipped.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setBackgroundDrawable(mActionBarBackgroundDrawable);
        }
    }

    @Override
    public AdsListRepository getRepository() {
        // Anonymous repository that always reports exactly one item; each call to getRepository
        // builds a new instance.
        return new AdsListRepository(null, null, null) {
            @Override
            public int getCount() {
                return 1;
            }

            @Override
            public ListAd getItemAtIndex(int index) {
                // Any index returns a fresh ListAd that has only its list id set, read from the
                // Intent's extras on each call.
                ListAd listAd = new ListAd();
                listAd.setList_id(getAdFromUri(getIntent().getExtras()));
                return listAd;
            }

            private String getAdFromUri(Bundle extras) {
                // With no extras the id is an empty string; if the extras lack the key,
                // Bundle.getString returns null.
                return (extras == null) ? "" : extras.getString("externalListId");
            }
        };
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with Calligraphy applies its font handling to views inflated
        // in this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onDestroy() {
        mActionBarBackgroundDrawable = null;
        // A weak reference is passed, so the trim helper does not keep the activity reachable
        // while it is being destroyed.
        WeakReference<Context> contextWeakReference = new WeakReference<>(this);
        Utilidades.trimMemoryIfRequired(contextWeakReference);
        super.onDestroy();
    }
}
