/*
 * Shows the real estate ad insertion form by inflating its own layout in onCreate, then setting up
 * the toolbar inherited from AdInsertionFormActivity.
 */
package com.pelvoria.segundamano.adInsertion.activity;

import android.os.Bundle;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.adInsertion.AdInsertionFormActivity;

public class RealestateAdInsertionActivity extends AdInsertionFormActivity {
    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.activity_ad_insertion_realestate);
        setupToolbar();
    }
}
