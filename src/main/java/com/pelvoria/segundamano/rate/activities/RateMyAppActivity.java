package com.pelvoria.segundamano.rate.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.rate.fragments.RateMyAppFragment;

/**
 * Phones ask for a rating in this screen; tablets show RateMyAppFragment as a dialog instead. The
 * fragment, embedded in R.id.content_frame, finishes this activity when the user is done.
 */
public class RateMyAppActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_my_app);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, RateMyAppFragment.newInstance(), "RateMyAppFragment")
                    .commit();
        }
    }
}
