package com.pelvoria.segundamano.storeGallery.views;

import android.os.Bundle;

import com.pelvoria.segundamano.ads.views.GenericAdsListActivity;

/**
 * A store's ads, opened from the seller header of an ad detail with the extras "storeId" and
 * "storeName": the key/value ads list filtered by the store.
 */
public class StoreGalleryListActivity extends GenericAdsListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("key", "store_id");
        getIntent().putExtra("value", getIntent().getStringExtra("storeId"));
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("storeName"));
    }
}
