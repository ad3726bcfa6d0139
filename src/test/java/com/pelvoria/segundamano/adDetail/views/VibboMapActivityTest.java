/*
 * Checks that the map activity shows a map fragment for its latitude and longitude extras. It must
 * also write both values to its saved state under the same keys, so that a recreation without
 * extras still knows the location.
 */
package com.pelvoria.segundamano.adDetail.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.pelvoria.segundamano.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VibboMapActivityTest {

    @Test
    public void opensTheMapOnTheAdLocationAndKeepsItOnRecreation() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VibboMapActivity.class)
                .putExtra("latitude", 40.4168).putExtra("longitude", -3.7038);
        ActivityController<VibboMapActivity> controller = Robolectric.buildActivity(VibboMapActivity.class, intent).setup();
        // The map fragment is looked up in the platform fragment manager, not the support one.
        assertNotNull(controller.get().getFragmentManager().findFragmentById(R.id.map));

        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        // Compared exactly, because the values must pass through unchanged.
        assertEquals(40.4168, state.getDouble("latitude"), 0);
        assertEquals(-3.7038, state.getDouble("longitude"), 0);

        // Recreated without extras: the location comes from the saved state.
        Bundle restoredState = new Bundle();
        // The new Intent carries no extras, so the latitude in restoredState can only come from
        // the state bundle given to setup.
        Robolectric.buildActivity(VibboMapActivity.class, new Intent()).setup(state).saveInstanceState(restoredState);
        assertEquals(40.4168, restoredState.getDouble("latitude"), 0);
    }
}
