package com.pelvoria.segundamano.utils.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.View;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.pelvoria.segundamano.R;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

/**
 * Feature Discovery to show or not the Saved Search App Bar Button
 */
public class SavedSearchFeatureDiscovery extends FeatureDiscovery {

    @Override public void showActivityFeatureDiscovery(Activity parentActivity, View targetView) {
        // The null check must stay before shouldShow, because shouldShow marks the coachmark as
        // viewed even if nothing is then displayed.
        if (parentActivity != null && shouldShow(parentActivity)) {
            Resources resources = parentActivity.getResources();

            new MaterialTapTargetPrompt.Builder(parentActivity).setTarget(targetView)
                .setAnimationInterpolator(new FastOutSlowInInterpolator())
                .setIdleAnimationEnabled(true)
                .setAutoDismiss(false)
                .setIcon(R.drawable.ic_history)
                .setPrimaryText(R.string.filters_coachmark_saved_searches_text)
                .setBackgroundColour(resources.getColor(R.color.razzmatazz))
                .setFocalColour(resources.getColor(R.color.white))
                .setIconDrawableColourFilter(resources.getColor(R.color.razzmatazz))
                .show();
        }
    }

    /**
     * Valid if the Feature Discovery is already shown
     *
     * @param context Context
     * @return True if it can be shown
     */
    @Override
    protected boolean shouldShow(Context context) {
        // Uses a private named preferences file rather than the default one, so the flag lives
        // apart from other default-preference keys.
        SharedPreferences prefs = context.getSharedPreferences("preferenciasUsuarioContacto",
            Context.MODE_PRIVATE);
        // A missing key defaults to true, meaning the coachmark has not been seen yet.
        boolean viewed = prefs.getBoolean("coachmark_saved_searches", true);
        // The flag is cleared before returning, so later calls return false whether or not the
        // prompt actually appeared.
        setSavedSearchesCoachMarkViewed(prefs);
        return viewed;
    }

    /**
     * Marks the saved searches coachmark as viewed so it is not shown again
     *
     * @param prefs App Shared preferences
     */
    private void setSavedSearchesCoachMarkViewed(SharedPreferences prefs) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("coachmark_saved_searches", false);
        edit.apply();
    }
}
