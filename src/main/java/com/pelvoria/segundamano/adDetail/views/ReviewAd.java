/*
 * Opens the review dialog, optionally with the caller's intent extras as arguments, then starts
 * locating the user in the way the platform version allows.
 */
package com.pelvoria.segundamano.adDetail.views;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Build;

import com.pelvoria.segundamano.services.LocateUserJobService;
import com.pelvoria.segundamano.services.LocateUserLegacyService;
import com.pelvoria.segundamano.views.pta.ReviewingAdDialogFragment;

/**
 * Shows the {@link ReviewingAdDialogFragment} and starts locating the user.
 */
public class ReviewAd {

    public void showReviewDialog(Activity activity, Intent intent) {
        DialogFragment fragment = new ReviewingAdDialogFragment();
        // A null intent shows the dialog with no arguments.
        if (intent != null) {
            fragment.setArguments(intent.getExtras());
        }
        // Uses the framework fragment manager, matching the android.app DialogFragment type, with
        // the class name as the tag.
        fragment.show(activity.getFragmentManager(), "ReviewingAdDialogFragment");
        // From API 26 (Android O) the location work is scheduled as a job; older versions start
        // the legacy service directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LocateUserJobService.schedule(activity);
        } else {
            activity.startService(LocateUserLegacyService.createIntent(activity));
        }
    }
}
