/*
 * Lists the screens, loading state, outcomes and errors that DeletionSurveyPresenter asks its view
 * to show.
 */
package com.pelvoria.segundamano.deletionsurvey;

public interface DeletionSurveyView {
    void dismiss();

    void showGenericError();

    void showNetworkError();

    void showLoading();

    void showSessionExpired();

    void showHasInterlocutors();

    void showAnotherPlaceForm();

    void showAnotherReasonForm();

    void showFirstScreen();

    void showSuccess(String adId);

    void showAdAlreadyDeleted();
}
