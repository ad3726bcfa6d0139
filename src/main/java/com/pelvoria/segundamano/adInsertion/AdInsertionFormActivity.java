/*
 * Base activity for the ad form screen. It routes back presses, the home button and the clean-form
 * menu action to the fragment in R.id.fragment_form. When that fragment is visible and is an
 * AdInsertionFragment, back either saves the form or is handed to the fragment. Otherwise back
 * pops the activity's back stack, or finishes with RESULT_CANCELED when the stack is empty.
 */
package com.pelvoria.segundamano.adInsertion;

import android.graphics.Color;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.views.common.holder.menu.VectorMenuIconHolder;

public abstract class AdInsertionFormActivity extends AppCompatActivity {


    private boolean isFragmentVisible(Fragment fragment) {
        return fragment.isVisible();
    }

    private boolean isAdInsertionFragment(Fragment fragment) {
        return fragment instanceof AdInsertionFragment;
    }

    /**
     * The launching intent is returned as the result data together with RESULT_CANCELED.
     */
    private void finishWithCancel() {
        setResult(RESULT_CANCELED, getIntent());
        finish();
    }

    private Fragment getFormFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.fragment_form);
    }

    private boolean hasNoBackStack() {
        return getSupportFragmentManager()
                .getBackStackEntryCount() == 0;
    }

    /**
     * Does nothing unless the form fragment exists, is visible and is an AdInsertionFragment;
     * onBackPressed uses the same three checks. The fragment shows a yes/no dialog before
     * clearing.
     */
    public void cleanForm() {
        Fragment fragFormulario = getFormFragment();
        if (fragFormulario != null && isFragmentVisible(fragFormulario) && isAdInsertionFragment(fragFormulario)) {
            ((AdInsertionFragment) fragFormulario).confirmCleanForm();
        }
    }

    protected void setupToolbar() {
        // The layout must contain R.id.ad_insertion_toolbar. The up button shows a close icon, and
        // its clicks reach onOptionsItemSelected as android.R.id.home.
        final Toolbar toolbar = findViewById(R.id.ad_insertion_toolbar);
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_light);
            }
    }

    @Override
    public void onBackPressed() {
        Fragment fragFormulario = getFormFragment();
        if (fragFormulario != null && isFragmentVisible(fragFormulario) && isAdInsertionFragment(fragFormulario)) {
            AdInsertionFragment adInsertionFragment = (AdInsertionFragment) fragFormulario;
            // On the main form view, back saves the form. Both the fragment's onFormSaved and
            // onSaveFormFailed then finish the activity.
            if (adInsertionFragment.isMainFormView()) {
                adInsertionFragment.saveForm();
            } else {
                adInsertionFragment.onBackPressed();
            }
        } else if (hasNoBackStack()) {
            finishWithCancel();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ad_insertion, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The close button behaves exactly like the back key, including saving the form.
                onBackPressed();
                return true;
            case R.id.ad_insertion_action_clean_button:
                cleanForm();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.ad_insertion_action_clean_button);
        // The trash icon is tinted white each time the menu is prepared. The clean item is
        // expected to come from R.menu.ad_insertion.
        VectorMenuIconHolder holder = new VectorMenuIconHolder(this, R.drawable.ic_trash, Color.WHITE);
        holder.applyIcon(item);
        return super.onPrepareOptionsMenu(menu);
    }
}
