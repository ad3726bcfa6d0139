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

    /**
     * Returns true only on the first call; a missing key counts as not yet seen. Every call stores
     * false, so asking consumes the single showing.
     */
    @Override protected boolean shouldShow(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        boolean viewed = preferences.getBoolean(KEY, true);
        preferences.edit().putBoolean(KEY, false).apply();
        return viewed;
    }

    @Override public void showActivityFeatureDiscovery(Activity parentActivity, View targetView) {
        // The null check comes first, so a null activity never consumes the one-time flag.
        if (parentActivity != null && shouldShow(parentActivity)) {
            Resources resources = parentActivity.getResources();

            new MaterialTapTargetPrompt.Builder(parentActivity)
                  .a(targetView)
                  .a(new FastOutSlowInInterpolator())
                  .a(true)
                  .c(false)
                  .d(R.drawable.ic_push_bell_white)
                  .f(R.string.feature_discovery_push_bell_title)
                  .g(R.string.feature_discovery_push_bell_secondary_text)
                  .b(resources.getColor(R.color.egg))
                  .c(resources.getColor(R.color.white))
                  .e(resources.getColor(R.color.egg))
                  .b(true)
                  .K();
        }
    }
}
