package com.pelvoria.segundamano.user;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.views.common.AppCompatActivityBase;

/**
 * A settings screen: a toolbar with the given title and up arrow over the fragment that the
 * subclass creates. Its coordinator layout is where the fragments show their snackbars.
 */
public abstract class BaseSettingsActivity extends AppCompatActivityBase {

    protected abstract Fragment createFragment();

    @StringRes
    protected abstract int getTitleResId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_settings_base);
        Toolbar toolbar = findViewById(R.id.user_settings_base_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setTitle(getTitleResId());
        // After a recreation the fragment manager restores the fragment already shown.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.user_settings_base_container, createFragment())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
