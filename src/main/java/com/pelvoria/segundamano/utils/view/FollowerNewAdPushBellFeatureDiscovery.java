/*
 * Shows the push bell coachmark at most once, for as long as the default shared preferences keep
 * its flag. shouldShow reads the flag and then clears it. showActivityFeatureDiscovery builds a
 * MaterialTapTargetPrompt around the target view only when that check passes.
 */
package com.pelvoria.segundamano.utils.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.pelvoria.segundamano.R;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

public class FollowerNewAdPushBellFeatureDiscovery extends FeatureDiscovery {
    private static final String KEY = "FollowerNewAdPushBellFeatureDiscovery";

    @Override protected boolean shouldShow(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The flag defaults to true when absent and is written as false on every call. Only the
        // first call ever returns true.
        boolean viewed = preferences.getBoolean(KEY, true);
        preferences.edit().putBoolean(KEY, false).apply();
        return viewed;
    }

    @Override public void showActivityFeatureDiscovery(Activity parentActivity, View targetView) {
        // A null activity skips the check entirely, so the flag is not used up.
        if (parentActivity != null && shouldShow(parentActivity)) {
            Resources resources = parentActivity.getResources();

            // Auto-dismiss is off, and the prompt captures touch events on the focal area. The
            // background, focal and icon colours are read from the activity's resources.
            new MaterialTapTargetPrompt.Builder(parentActivity)
                  .setTarget(targetView)
                  .setAnimationInterpolator(new FastOutSlowInInterpolator())
                  .setIdleAnimationEnabled(true)
                  .setAutoDismiss(false)
                  .setIcon(R.drawable.ic_push_bell_white)
                  .setPrimaryText(R.string.feature_discovery_push_bell_title)
                  .setSecondaryText(R.string.feature_discovery_push_bell_secondary_text)
                  .setBackgroundColour(resources.getColor(R.color.egg))
                  .setFocalColour(resources.getColor(R.color.white))
                  .setIconDrawableColourFilter(resources.getColor(R.color.egg))
                  .setCaptureTouchEventOnFocal(true)
                  .show();
        }
    }
}
