package com.pelvoria.segundamano.adDetail.views;

import android.annotation.SuppressLint;
import android.view.Display;
import android.view.WindowManager;

import com.google.android.gms.cast.CastRemoteDisplayLocalService;
import com.oblera.domain.search.viewmodel.AdViewModel;

/**
 * Cast remote display service. It keeps at most one detail presentation and the last ad pushed to
 * it.
 */
public class PresentationService extends CastRemoteDisplayLocalService {
    private PresentationService$DetailPresentation presentation;
    AdViewModel ad;

    @Override
    public void onCreatePresentation(Display display) {
        showPresentation(display);
    }

    @Override
    public void onDismissPresentation() {
        dismissPresentation();
        // Clears the stored ad so a later presentation does not start with the previous ad.
        ad = null;
    }

    @SuppressLint("NewApi")
    private void dismissPresentation() {
        if (presentation != null) {
            presentation.dismiss();
            presentation = null;
        }
    }

    @SuppressLint("NewApi")
    private void showPresentation(Display display) {
        // Dismissing any earlier presentation first keeps only one on screen.
        dismissPresentation();
        presentation = new PresentationService$DetailPresentation(this, this, display);

        try {
            presentation.show();
        } catch (WindowManager.InvalidDisplayException e) {
            dismissPresentation();
        }
    }

    @SuppressLint("NewApi")
    public void updateAd(AdViewModel ad) {
        // Stored even with no presentation, because a new presentation reads it in onCreate.
        this.ad = ad;
        if (presentation != null) {
            presentation.showAd(ad);
        }
    }

    @SuppressLint("NewApi")
    public void updateImage(String imgUrl) {
        if (presentation != null) {
            presentation.showImage(imgUrl);
        }
    }
}
