/*
 * Tells whether an activity was started with a navigationOrigin extra; a null activity gives
 * false.
 */
package com.pelvoria.segundamano.adDetail.sections;

import android.app.Activity;

public class DetailUtils {

    public static boolean hasNavigationOrigin(Activity activity) {
        return activity != null && activity.getIntent().hasExtra("navigationOrigin");
    }
}
