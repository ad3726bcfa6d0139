/*
 * Shows in-app notices for rating, follower and ad-renewal broadcasts, and only in the activity
 * that is currently resumed. On resume it creates three receivers bound to that activity and
 * registers them with the app's LocalBroadcastManager under fixed action strings. On pause it
 * removes and unregisters those same instances. The three maps, keyed by activity, carry each
 * receiver from resume to pause, so those two callbacks must stay paired. Each receiver reads one
 * parcelable extra and shows a Snackbar over the activity's content view, or a Toast when the
 * activity lacks the listener interface its action needs.
 */
package com.pelvoria.segundamano.gcm;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.gcm.notification.advertisement.AdRenewReminderNotificationModel;
import com.pelvoria.segundamano.gcm.notification.advertisement.AdRenewalReminderNotificationListener;
import com.pelvoria.segundamano.gcm.notification.follower.FollowNotificationModel;
import com.pelvoria.segundamano.gcm.notification.rating.RatingSellerNotificationListener;
import com.pelvoria.segundamano.rating.dto.UserRatingBuyerViewModel;
import com.pelvoria.segundamano.userGallery.UserGalleryListActivity;
import com.google.android.material.snackbar.Snackbar;

import java.util.HashMap;
import java.util.Map;

public class NotificationsActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    /**
     * Holds the receivers currently registered, keyed by the activity they post into; an entry
     * exists only between that activity's resume and pause.
     */
    private final Map<Activity, RatingSellerReceiver> ratingReceivers = new HashMap<>();
    private final Map<Activity, FollowerReceiver> followerReceivers = new HashMap<>();
    private final Map<Activity, BroadcastReceiver> adRenewalReceivers = new HashMap<>();
    /**
     * These action strings must equal the ones used by the code that sends these local broadcasts,
     * or no receiver fires.
     */
    private final IntentFilter ratingFilter = new IntentFilter("com.pelvoria.segundamano.RatingNotificationBuilder");
    private final IntentFilter followerFilter = new IntentFilter("com.pelvoria.segundamano.FollowerNotification");
    private final IntentFilter adRenewalFilter = new IntentFilter("com.pelvoria.segundamano.AdRenewalReminderNotification");
    /**
     * Obtained from the Application, so it is the same process-wide instance that the broadcasting
     * code uses.
     */
    private final LocalBroadcastManager broadcastManager;

    public NotificationsActivityLifecycleCallbacks(Application application) {
        broadcastManager = LocalBroadcastManager.getInstance(application);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Fresh receivers are built on every resume because each one holds the activity it draws
        // into; put replaces any entry already stored for that activity.
        ratingReceivers.put(activity, new RatingSellerReceiver(activity));
        followerReceivers.put(activity, new FollowerReceiver(activity));
        adRenewalReceivers.put(activity, new AdRenewalReminderReceiver(activity));

        broadcastManager.registerReceiver(ratingReceivers.get(activity), ratingFilter);
        broadcastManager.registerReceiver(followerReceivers.get(activity), followerFilter);
        broadcastManager.registerReceiver(adRenewalReceivers.get(activity), adRenewalFilter);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // remove both drops the map's hold on the activity and returns the exact instance
        // registered in onActivityResumed, which unregisterReceiver must be given.
        broadcastManager.unregisterReceiver(ratingReceivers.remove(activity));
        broadcastManager.unregisterReceiver(followerReceivers.remove(activity));
        broadcastManager.unregisterReceiver(adRenewalReceivers.remove(activity));
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * Unlike the other two receivers, this one needs no listener interface and shows its Snackbar
     * in any activity.
     */
    private static class FollowerReceiver extends BroadcastReceiver {
        private final Activity activity;

        private FollowerReceiver(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing extras, or a missing "follower" parcelable, make the broadcast a no-op.
            if (intent.getExtras() != null) {
                FollowNotificationModel followNotificationModel =
                        (FollowNotificationModel) intent.getExtras().getParcelable("follower");
                if (followNotificationModel != null) {
                    Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content),
                            followNotificationModel.getBody(),
                            Snackbar.LENGTH_LONG);
                    // The action opens the follower's gallery; the numeric follower id is passed
                    // as text, so an id of 42 becomes "42".
                    snackbar.setAction(R.string.follower_snackbar_action, v -> {
                        activity.startActivity(UserGalleryListActivity.createIntent(activity,
                                String.valueOf(followNotificationModel.getPayload().getFollowerId()),
                                followNotificationModel.getPayload().getFollowerName(),
                                followNotificationModel.getPicture()));
                    }).show();
                }
            }
        }
    }

    private static class RatingSellerReceiver extends BroadcastReceiver {
        private final Activity activity;

        RatingSellerReceiver(final Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (intent.getExtras() != null) {
                UserRatingBuyerViewModel viewModel =
                        (UserRatingBuyerViewModel)
                                intent.getExtras().getParcelable("userRatingBuyerViewModel");
                if (viewModel != null) {
                    // Only activities implementing RatingSellerNotificationListener get the
                    // actionable Snackbar, whose action hands the received view model back to the
                    // activity; others get a generic Toast that shows none of the model's details.
                    if (activity instanceof RatingSellerNotificationListener) {
                        Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content),
                                String.format(activity.getString(R.string.rating_seller_new_pending),
                                        viewModel.getSellerName(), viewModel.getAdSubject()),
                                Snackbar.LENGTH_LONG);
                        snackbar.setAction(R.string.rating_seller_open_rate_action,
                                view -> ((RatingSellerNotificationListener) activity).onRatingReceived(viewModel))
                                .show();
                    } else {
                        Toast.makeText(activity, R.string.rating_seller_pendings, Toast.LENGTH_LONG)
                                .show();
                    }
                }
            }
        }
    }


    private static class AdRenewalReminderReceiver extends BroadcastReceiver {
        private final Activity activity;

        private AdRenewalReminderReceiver(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getExtras() != null) {
                AdRenewReminderNotificationModel adRenewalModel =
                        (AdRenewReminderNotificationModel) intent.getExtras().getParcelable("adRenewal");
                if (adRenewalModel != null) {
                    // As with ratings, the Snackbar action is offered only to activities
                    // implementing AdRenewalReminderNotificationListener; others show the body in
                    // a Toast built from the broadcast's context rather than the activity.
                    if (activity instanceof AdRenewalReminderNotificationListener) {
                        Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content),
                                adRenewalModel.getBody(),
                                Snackbar.LENGTH_LONG);
                        snackbar.setAction(R.string.myads_renew_ad_snackbar_action, v -> {
                            ((AdRenewalReminderNotificationListener) activity).onReminderReceived();
                        }).show();
                    } else {
                        Toast.makeText(context, adRenewalModel.getBody(), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }
}
