/*
 * Shows a tap-target prompt over a given view only while a boolean flag in the
 * preferenciasUsuarioContacto shared preferences is unset. showActivityFeatureDiscovery asks
 * shouldShow, which reads the flag and sets it straight away, and then builds and shows the
 * prompt. wasCoachMarkViewed reads the same flag without changing it.
 */
package com.pelvoria.segundamano.searches.views;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.View;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.utils.view.FeatureDiscovery;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;
import uk.co.samuelwall.materialtaptargetprompt.extras.PromptOptions;

public class SavedSearchesNotificationsCoachMark extends FeatureDiscovery {

	private void setSavedSearchesCoachMarkViewed(SharedPreferences sharedPreferences) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("coachmark_saved_searches_notifications", true);
		editor.apply();
	}

	boolean wasCoachMarkViewed(Context context) {
		// A null context counts as already viewed.
		if (context != null) {
			SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("preferenciasUsuarioContacto",
					Context.MODE_PRIVATE);
			return sharedPreferences.getBoolean("coachmark_saved_searches_notifications", false);
		}
		return true;
	}

	@Override
	protected boolean shouldShow(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("preferenciasUsuarioContacto",
				Context.MODE_PRIVATE);
		// The flag is stored before the prompt is built. The first call returns true and stores
		// true, and every later call returns false while the preference persists.
		boolean saveSearchCoachMarkViewed = sharedPreferences.getBoolean("coachmark_saved_searches_notifications", false);
		setSavedSearchesCoachMarkViewed(sharedPreferences);
		return !saveSearchCoachMarkViewed;
	}

	@Override
	public void showActivityFeatureDiscovery(Activity activity, View viewToCover) {
		if (activity != null && shouldShow(activity)) {
			Resources resources = activity.getResources();
			// The prompt points at viewToCover, keeps its idle animation running and does not
			// dismiss itself automatically.
			PromptOptions<MaterialTapTargetPrompt.Builder> options = new MaterialTapTargetPrompt.Builder(activity)
					.setTarget(viewToCover)
					.setAnimationInterpolator(new FastOutSlowInInterpolator())
					.setIdleAnimationEnabled(true)
					.setAutoDismiss(false)
					.setIcon(R.drawable.ic_bell_off)
					.setPrimaryText(R.string.saved_searches_notifications_coachmark)
					.setBackgroundColour(resources.getColor(R.color.razzmatazz))
					.setFocalColour(resources.getColor(R.color.white))
					.setIconDrawableColourFilter(resources.getColor(R.color.razzmatazz));
			options.show();
		}
	}
}
