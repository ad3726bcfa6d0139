/*
 * Hosts the abuse report form as a full screen. onCreate hands the launching intent's extras to a
 * new AbuseFragment as its arguments and places it in the container. The toolbar's home button
 * closes the activity.
 */
package com.pelvoria.segundamano.abuse.views;

import android.os.Bundle;
import android.view.MenuItem;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.views.common.AppCompatActivityBase;

/**
 * Clase que crea la actividad para denunciar el abuso de un anuncio.
 */

public class AbuseActivity extends AppCompatActivityBase {

    AbuseFragment abuseFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_abuso);

        abuseFragment = new AbuseFragment();
        abuseFragment.setArguments(getIntent().getExtras());

        // On recreation the fragment manager restores the fragment it already holds, so adding it
        // again here would stack a second copy of the form.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.container, abuseFragment)
                    .commit();
        }

        if(getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getResources().getString(R.string.abuse_title));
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
