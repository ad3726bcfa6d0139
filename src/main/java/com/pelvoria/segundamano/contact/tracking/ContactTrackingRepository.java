/*
 * Records that a user contacted an ad by SMS, call or email, reporting each to Xiti, AppsFlyer
 * and, for SMS and calls, a tracking API hit that carries the session token. Each public method
 * wraps its steps in a Completable, so nothing is sent until the caller subscribes. If any step
 * throws, the Completable ends with that error and the steps after it are skipped. The context is
 * held weakly: AppsFlyer and the API hit do nothing once it has been collected, while Xiti runs
 * without it.
 */
package com.pelvoria.segundamano.contact.tracking;

import android.content.Context;

import com.pelvoria.segundamano.tracking.AppsFlyerTracker;
import com.pelvoria.segundamano.tracking.Xiti;
import com.pelvoria.segundamano.tracking.entities.TrackingAPIInterface;
import com.oblera.domain.search.viewmodel.AdViewModel;
import com.renvivan.vibbo.user.auth.VibboAuthSession;

import io.reactivex.Completable;

import java.lang.ref.WeakReference;

public class ContactTrackingRepository {

    /**
     * Weak so this repository never keeps the context alive; each use reads it again and checks
     * for null.
     */
    private WeakReference<Context> contextRef;
    private TrackingAPIInterface trackingApi;

    public ContactTrackingRepository(WeakReference<Context> contextRef, TrackingAPIInterface trackingApi) {
        this.contextRef = contextRef;
        this.trackingApi = trackingApi;
    }

    /**
     * Sends the event type before the ad id, and sends neither when the context is gone.
     */
    private void trackAppsFlyer(String id, String type) {
        if (contextRef.get() != null) {
            AppsFlyerTracker.trackEvent(contextRef.get(), type);
            AppsFlyerTracker.trackAdId(contextRef.get(), id);
        }
    }

    /**
     * Argument order is type then id, the reverse of trackAppsFlyer; the session token is read
     * from the live context on each hit.
     */
    private void trackVibboApi(String type, String id) {
        if (contextRef.get() != null) {
            VibboAuthSession vibboAuthSession = VibboAuthSession.getVibboAuthSession(contextRef.get());
            trackingApi.trackHit(type, id, vibboAuthSession.getToken());
        }
    }

    private void trackXiti(String parentCategory, String type) {
        Xiti.trackAction(parentCategory, type);
    }

    /**
     * The caller passes the parent category id directly, whereas the call and email methods read
     * it from the ad. Steps run Xiti, then AppsFlyer, then the API hit.
     */
    public Completable trackSmsContact(String parentCatId, String adId) {
        return Completable.fromAction(() -> {
            trackXiti(parentCatId, "ad_reply::sms::sms::c_sms");
            trackAppsFlyer(adId, "contact_sms");
            trackVibboApi("sms", adId);
        });
    }

    public Completable trackCallContact(AdViewModel ad) {
        // Read inside the action, so a missing categorization or parent category fails only the
        // tracking.
        return Completable.fromAction(() -> {
            String parentCatId = String.valueOf(ad.getCategorization().getParentCategory().getId());
            trackXiti(parentCatId, "ad_reply::call::call::c_call");
            trackAppsFlyer(ad.getId(), "contact_call");
            trackVibboApi("call", ad.getId());
        });
    }

    /**
     * Same steps as the call case, except there is no tracking API hit and the AppsFlyer event is
     * named "contact_mail".
     */
    public Completable trackEmailContact(AdViewModel ad) {
        return Completable.fromAction(() -> {
            String parentCatId = String.valueOf(ad.getCategorization().getParentCategory().getId());
            trackXiti(parentCatId, "ad_reply::email::email::c_email");
            trackAppsFlyer(ad.getId(), "contact_mail");
        });
    }

}
