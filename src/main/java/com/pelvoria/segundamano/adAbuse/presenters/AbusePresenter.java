package com.pelvoria.segundamano.adAbuse.presenters;

import com.pelvoria.segundamano.adAbuse.interactors.AbuseInteractor;
import com.pelvoria.segundamano.adAbuse.models.AdAbuse;
import com.pelvoria.segundamano.adAbuse.views.AbuseViewInterface;

/**
 * Class presenter for abuse.
 */
public class AbusePresenter
{
    AbuseInteractor interactor;
    AbuseViewInterface view;

    public AbusePresenter(AbuseInteractor interactor, AbuseViewInterface view)
    {
        this.interactor = interactor;
        this.view = view;
    }


    /**
     * Report ad as abuse.
     * @param listId id of the ad to report
     * @param reason code of the selected abuse reason
     */
    public void report(String listId, String reason) {
        // Runs on the caller's thread; the view switches threads itself for the later callbacks.
        view.showLoading();

        // Both requests block, so they run on a plain thread, and every callback after showLoading
        // comes from it.
        new Thread() {
            @Override
            public void run() {
                AdAbuse adAbuse = interactor.fetchAd(listId);
                if (adAbuse != null) {
                    if (interactor.reportAbuse(adAbuse, reason)) {
                        view.showSuccess();
                    }
                }

                // Runs whether or not the report succeeded, so the view sees it even after
                // showSuccess.
                view.hideLoading();
            }
        }.start();
    }

}
