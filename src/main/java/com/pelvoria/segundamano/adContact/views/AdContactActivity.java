/*
 * newIntent wraps the ad in a DetailXiti extra. onCreate reads it back, puts an AdContactFragment
 * built from it into R.id.container of the activity_abuso layout, and sets the action bar title.
 * Up closes the screen.
 */
package com.pelvoria.segundamano.adContact.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.tracking.DetailXiti;
import com.pelvoria.segundamano.views.common.AppCompatActivityBase;
import com.oblera.domain.search.viewmodel.AdViewModel;

/**
 * Screen holding the reply form of an ad (AdContactFragment) on phones; tablets show the form as
 * a dialog over the detail.
 */
public class AdContactActivity extends AppCompatActivityBase {

    public static Intent newIntent(Context context, AdViewModel ad) {
        Intent intent = new Intent(context, AdContactActivity.class);
        // DetailXiti travels as a Serializable. This key must match the one read in onCreate.
        intent.putExtra("detailXiti", new DetailXiti(ad));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abuso);

        // After a restore the fragment manager already holds the form.
        if (savedInstanceState == null) {
            // getFragmentManager() is the framework fragment manager, not the support one.
            getFragmentManager().beginTransaction()
                    .replace(R.id.container, AdContactFragment.newInstance(
                            (DetailXiti) getIntent().getSerializableExtra("detailXiti")))
                    .commit();
        }

        // Whether there is an action bar depends on the theme, hence the null check.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getResources().getString(R.string.ad_contact_title));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up only finishes this activity, returning to the screen below it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
