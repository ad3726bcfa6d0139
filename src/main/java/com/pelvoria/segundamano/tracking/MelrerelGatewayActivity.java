package com.pelvoria.segundamano.tracking;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Where the push SDK sends a tapped push: opens the app at its start screen with the push's
 * extras, and closes.
 */
public class MelrerelGatewayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (intent != null) {
            if (getIntent().getExtras() != null) {
                intent.putExtras(getIntent().getExtras());
            }
            startActivity(intent);
        }
        finish();
    }
}
