/*
 * Deletes an ad on a background thread, passing the survey answers (reason, detail, duration) to
 * the interactor, then reads the interactor's status and tells the view the result.
 */
package com.pelvoria.segundamano.user.presenters;

import com.pelvoria.segundamano.user.interactors.DeletionSurveyInteractorInterface;
import com.pelvoria.segundamano.user.views.DeletionSurveyView;

public class DeletionSurveyPresenter {
    protected DeletionSurveyInteractorInterface interactor;
    protected DeletionSurveyView view;

    public DeletionSurveyPresenter(DeletionSurveyInteractorInterface interactor, DeletionSurveyView view) {
        this.interactor = interactor;
        this.view = view;
    }

    /**
     * Returns at once; both the server call and the view callback run on the new thread, so the
     * view is called from that thread and not from the caller's.
     */
    public void deleteAd(final String adId, final String token, final String deviceToken, final String deletionReason, final String deletionDetail, final String deletionDuration) {
        new Thread(){
            public void run(){
                // interact with the server.
                interactor.deleteAd(adId, token, deviceToken, deletionReason, deletionDetail, deletionDuration);

                // Handle the status returned by the interactor.
                handleRemoteStatus(adId);
            }
        }.start();
    }


    /**
     * Deleted and already-deleted both lead to completeDelete with the same id; a status that
     * matches no case calls nothing on the view.
     */
    private void handleRemoteStatus(String id) {
        switch (interactor.getRemoteStatus()) {
            case adDeleted:
            case adAlreadyDeleted:
                view.completeDelete(id);
                break;
            case error:
                view.showError(interactor.getErrorTypes());
                break;
        }
    }
}
