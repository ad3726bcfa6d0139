/*
 * Hosts ChangePasswordFragment in a screen whose action bar shows a title and an up arrow. The up
 * arrow closes the screen.
 */
package com.pelvoria.segundamano.user.views.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.user.views.fragments.ChangePasswordFragment;
import com.pelvoria.segundamano.views.common.AppCompatActivityBase;

public class ChangePasswordActivity extends AppCompatActivityBase {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is given as a raw resource id. It must contain frameLayoutFragmentContainer,
        // because the transaction below targets that view.
        setContentView(2130903071);
        setupActionBar();
        showChangePasswordFragment(savedInstanceState);
    }

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void showChangePasswordFragment(Bundle savedInstanceState) {
        ChangePasswordFragment changePasswordFragment = new ChangePasswordFragment();
        // Whatever extras started this activity are handed to the fragment as its arguments.
        changePasswordFragment.setArguments(getIntent().getExtras());
        // The transaction runs only on a fresh start. After recreation the fragment manager
        // restores the fragment it already had, and the one built above is never used.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.frameLayoutFragmentContainer, changePasswordFragment)
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // Up just calls finish(), so it returns to whatever activity is below in the back
            // stack.
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
