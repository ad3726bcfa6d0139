/*
 * Hosts the ad edition form and decides what the back key and the toolbar's close icon do. Back
 * goes to a visible AdEditionFragment when there is one. Otherwise it pops the back stack or, when
 * the stack is empty, ends the activity with RESULT_CANCELED.
 */
package com.pelvoria.segundamano.adEdition;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.tracking.AppsFlyerTracker;

public class AdEditionActivity extends AppCompatActivity {

    private boolean isFragmentVisible(Fragment fragment) {
        return fragment.isVisible();
    }

    private boolean isAdEditionFragment(Fragment fragment) {
        return (fragment instanceof AdEditionFragment);
    }

    private void cancelEdition() {
        // The launching intent is returned as the result data, so the caller gets back its own
        // extras.
        setResult(RESULT_CANCELED, getIntent());
        finish();
    }

    private Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.fragment_form);
    }

    private boolean hasNoBackStack() {
        return getFragmentManager().getBackStackEntryCount() == 0;
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getCurrentFragment();
        // On the form's main view, back closes the whole form; on any other view the fragment
        // handles back itself.
        if (fragment != null && isFragmentVisible(fragment) && isAdEditionFragment(fragment)) {
            AdEditionFragment adEditionFragment = (AdEditionFragment) fragment;
            if (adEditionFragment.isMainFormView()) {
                adEditionFragment.closeForm();
            } else {
                adEditionFragment.onBackPressed();
            }
        } else if (hasNoBackStack()) {
            cancelEdition();
        } else {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstatnce) {
        super.onCreate(savedInstatnce);
        AppsFlyerTracker.sendDeepLink(this);
        setContentView(R.layout.activity_ad_edition);
        ButterKnife.bind(this);
        setupToolbar();
    }

    protected void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.ad_edition_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The up button shows a close icon, and onOptionsItemSelected routes it through
            // onBackPressed so it behaves like the back key.
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_light);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
