/*
 * Base for one-off coachmark prompts. Both public entry points route to
 * showActivityFeatureDiscovery, where subclasses draw the prompt. Subclasses use shouldShow to
 * decide whether it appears.
 */
package com.pelvoria.segundamano.utils.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * Feature Discovery Class, show coachmarks in activity contexts
 */
public abstract class FeatureDiscovery {

    public void showFeatureDiscovery(Context context, View targetView) {
        // A Context that is not an Activity is ignored, and nothing is shown.
        if (context instanceof Activity) {
            showActivityFeatureDiscovery((Activity) context, targetView);
        }
    }

    public void showFeatureDiscovery(Activity activity, View targetView) {
        showActivityFeatureDiscovery(activity, targetView);
    }

    public abstract void showActivityFeatureDiscovery(Activity parentActivity, View targetView);

    protected abstract boolean shouldShow(Context context);
}
