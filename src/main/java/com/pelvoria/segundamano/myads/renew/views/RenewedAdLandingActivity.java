/*
 * Full-screen host for the renewal confirmation on non-tablet devices. It embeds
 * RenewedAdLandingFragment and passes it its own intent extras, with itself as the close listener.
 * The back button, the home button and the fragment's close request all lead to the main screen
 * and finish this activity.
 */
package com.pelvoria.segundamano.myads.renew.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;

import com.pelvoria.segundamano.MainActivity;
import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.utils.Utilidades;
import com.pelvoria.segundamano.views.common.AppCompatActivityBase;

import java.lang.ref.WeakReference;

public class RenewedAdLandingActivity extends AppCompatActivityBase implements RenewedAdLandingView {

    @Override
    public void onBackPressed() {
        goToMainScreen();
    }

    private void goToMainScreen() {
        Intent intent = new Intent(RenewedAdLandingActivity.this, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a main activity already on the stack instead of
        // stacking a new instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("fragmentTo", 10);
        startActivity(intent);
        RenewedAdLandingActivity.this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before super.onCreate and setContentView, which is why
        // this comes first.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_renew_ad_landing);

        if (findViewById(R.id.content_frame) != null) {
            // After recreation the fragment manager restores the existing fragment, so adding
            // another would duplicate it; this early return also skips the title and touch-outside
            // settings below.
            if (savedInstanceState != null) {
                return;
            }
            RenewedAdLandingFragment fragment = RenewedAdLandingFragment.newInstance(getIntent().getExtras(),this);
            getFragmentManager().beginTransaction().add(R.id.content_frame, fragment, "RenewedAdDialogFragment")
                    .commit();
        }
        setTitle("");
        setFinishOnTouchOutside(false);
    }

    @Override
    public void onDestroy() {
        Utilidades.trimMemoryIfRequired(new WeakReference<>(this));
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            goToMainScreen();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCloseRequested() {
        goToMainScreen();
    }
}
