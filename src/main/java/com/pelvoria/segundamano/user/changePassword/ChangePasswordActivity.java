/*
 * Sets up the toolbar as action bar with title and up arrow, adds a ChangePasswordFragment
 * carrying the launching intent's extras on first creation only, and finishes when up is tapped.
 */
package com.pelvoria.segundamano.user.changePassword;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.views.common.AppCompatActivityBase;

/**
 * Hosts ChangePasswordFragment under a toolbar with the up arrow.
 */
public class ChangePasswordActivity extends AppCompatActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        Toolbar toolbar = findViewById(R.id.change_password_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // With no action bar, the title and the up arrow are not shown.
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // After a recreation the fragment manager restores the fragment already shown. Intent
        // extras are passed through as arguments.
        if (savedInstanceState == null) {
            ChangePasswordFragment changePasswordFragment = new ChangePasswordFragment();
            // Intent.getExtras returns null when the intent has no extras, and the fragment is
            // then created with no arguments.
            changePasswordFragment.setArguments(getIntent().getExtras());
            getFragmentManager().beginTransaction()
                    .replace(R.id.change_password_container, changePasswordFragment)
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes this activity rather than starting a parent screen, so the user lands back
        // on whichever screen launched it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
