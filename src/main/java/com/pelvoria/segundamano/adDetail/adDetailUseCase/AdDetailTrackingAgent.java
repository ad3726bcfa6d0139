/*
 * Reports an ad detail view to Xiti and AppsFlyer, but only for a non-null model. The Context is
 * held weakly, so when the reference is missing or cleared the AppsFlyer event is skipped and Xiti
 * is still sent.
 */
package com.pelvoria.segundamano.adDetail.adDetailUseCase;

import android.content.Context;

import com.pelvoria.segundamano.tracking.AppsFlyerTracker;
import com.pelvoria.segundamano.tracking.DetailXiti;
import com.pelvoria.segundamano.tracking.Xiti;
import com.oblera.domain.search.viewmodel.AdViewModel;

import java.lang.ref.WeakReference;

public class AdDetailTrackingAgent {

    private WeakReference<Context> contextRef;

    public AdDetailTrackingAgent(WeakReference<Context> contextRef) {
        this.contextRef = contextRef;
    }


    private void trackAppsFlyer(AdViewModel model) {
        if (contextRef == null) {
            return;
        }
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        AppsFlyerTracker.trackContentView(context, model);
    }

    private void trackXiti(AdViewModel model) {
        Xiti.trackDetailView(new DetailXiti(model));
    }

    /**
     * Xiti is sent first and needs no Context; AppsFlyer follows only if the Context is still
     * alive.
     */
    public void track(AdViewModel model) {
        if (model == null) {
            return;
        }
        trackXiti(model);
        trackAppsFlyer(model);
    }

}
