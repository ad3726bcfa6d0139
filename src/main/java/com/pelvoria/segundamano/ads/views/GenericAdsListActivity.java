/*
 * Hosts a GenericAdsFragment under a toolbar, listing ads for a single key/value filter taken from
 * the launching intent. createIntent packs the key, the value and an optional tracking object.
 * onCreate inflates the layout, binds the toolbar and sets up back navigation. On a fresh start it
 * also reads the extras and places the fragment. Results are requested newest first by adding a
 * sort entry to the filter.
 */
package com.pelvoria.segundamano.ads.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.ads.models.AdsListXitiTrack;
import com.pelvoria.segundamano.views.common.AppCompatActivityBase;

import java.util.HashMap;
import java.util.Map;

public class GenericAdsListActivity extends AppCompatActivityBase {

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generic_ads_list);
        ButterKnife.bind(this);
        setupToolbar();
        // A recreated activity gets its fragment back from the saved state, so the extras are only
        // read, and the fragment only created, on a fresh start.
        if (savedInstanceState == null) {
            readIntentExtras();
        }
    }

    public static Intent createIntent(Context context, String key, String value, AdsListXitiTrack xitiTrack) {
        Intent intent = new Intent(context, GenericAdsListActivity.class);
        intent.putExtra("key", key);
        intent.putExtra("value", value);
        intent.putExtra("XITI", xitiTrack);
        // NEW_TASK is required when the intent is started from a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private void readIntentExtras() {
        if (getIntent().getExtras() != null) {
            showSearchFragment(getIntent().getStringExtra("key"), getIntent().getStringExtra("value"), (AdsListXitiTrack) getIntent().getParcelableExtra("XITI"));
        }
    }

    private void setupToolbar() {
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_vibbo);
            // The navigation icon closes this activity.
            toolbar.setNavigationOnClickListener(view -> finish());
        }
    }

    private void showSearchFragment(String key, String value, AdsListXitiTrack xitiTrack) {
        Map<String, String> filterSearchMap = new HashMap<>();
        filterSearchMap.put(key, value);
        // The sort entry is added after the caller's pair, so a key of "sort" coming from the
        // intent is overwritten.
        filterSearchMap.put("sort", "-publish_date");

        GenericAdsFragment adsFragment = GenericAdsFragment.newInstance(filterSearchMap, xitiTrack);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Replaces whatever fragment is in the content container with the new list.
        fragmentTransaction.replace(R.id.content, adsFragment);
        fragmentTransaction.commit();
    }
}
