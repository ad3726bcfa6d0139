/*
 * Drives the ad deletion survey. Screen events switch between a first screen and forms for another
 * place or another reason, and each submit sends the price, date and source to AdDeleteUseCase.
 * Work is subscribed on the io scheduler and observed on the Android main thread. Every
 * subscription goes into one CompositeDisposable that detach clears. A success saves the deleted
 * ad before telling the view, and each failure is mapped to a specific error screen.
 */
package com.pelvoria.segundamano.deletionsurvey;

import com.pelvoria.segundamano.interlocutors.AdInterlocutorsUseCase;
import com.pelvoria.segundamano.myads.usecases.SaveAdDeletedUseCase;
import com.pelvoria.segundamano.utils.NullView;
import com.renvivan.vibbo.deletionsurvey.AdDeleteUseCase;
import com.renvivan.vibbo.deletionsurvey.DeletionSurveyAgent;
import com.renvivan.vibbo.deletionsurvey.Reason;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class DeletionSurveyPresenter {

    /**
     * Used by isValidLength. Example: "  abc " trims to 3 characters and fails, while "abcd"
     * passes.
     */
    private static final int MIN_LENGTH = 4;

    private Scheduler observeScheduler;
    private Scheduler subscribeScheduler;

    /**
     * Empty until their setters run. Each submit reads these fields at the moment it is called.
     */
    private String price = "";
    private String date = "";
    private String source = "";
    private String adId = "";
    private Screen screen = Screen.FIRST;

    private final DeletionSurveyView emptyView = NullView.createFor(DeletionSurveyView.class);
    private final CompositeDisposable disposables = new CompositeDisposable();

    private final AdDeleteUseCase deleteUseCase;
    private final AdInterlocutorsUseCase interlocutorsUseCase;
    private final SaveAdDeletedUseCase saveDeletedUseCase;

    protected DeletionSurveyView view = emptyView;

    public DeletionSurveyPresenter(
            AdDeleteUseCase deleteUseCase,
            AdInterlocutorsUseCase interlocutorsUseCase,
            SaveAdDeletedUseCase saveDeletedUseCase) {
        observeScheduler = AndroidSchedulers.mainThread();
        subscribeScheduler = Schedulers.io();
        this.deleteUseCase = deleteUseCase;
        this.interlocutorsUseCase = interlocutorsUseCase;
        this.saveDeletedUseCase = saveDeletedUseCase;
    }

    /**
     * The id here comes from the delete use case's result, not from the adId field. It is saved
     * before the view is told.
     */
    private void notifySuccess(String adId) {
        saveDeletedUseCase.saveAdDeleted(adId);
        view.showSuccess(adId);
    }

    public void setView(DeletionSurveyView view) {
        this.view = view;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void onAnotherReasonClicked() {
        screen = Screen.ANOTHER_REASON;
        view.showAnotherReasonForm();
    }

    /**
     * Back from either form returns to the first screen. Back from the first screen closes the
     * survey.
     */
    public void onBackPressed() {
        if (!screen.equals(Screen.FIRST)) {
            goToFirstScreen();
        } else {
            view.dismiss();
        }
    }

    /**
     * Deletes only when the ad has no interlocutors. Otherwise the view is told about them and
     * nothing is deleted.
     */
    public void submitSoldOnSite() {
        view.showLoading();
        Disposable disposable = interlocutorsUseCase.getInterlocutors(adId, price)
                .observeOn(observeScheduler)
                .subscribeOn(subscribeScheduler)
                .subscribe(interlocutorsViewModels -> {
                    if (interlocutorsViewModels.isEmpty()) {
                        Disposable deleteDisposable = deleteUseCase.soldOnSite(price, date, source)
                                .subscribeOn(subscribeScheduler)
                                .observeOn(observeScheduler)
                                .subscribe(this::notifySuccess, this::handleError);
                        // The inner subscription is added as well, so detach also cancels a
                        // deletion started from here.
                        disposables.add(deleteDisposable);
                    } else {
                        view.showHasInterlocutors();
                    }
                }, this::handleError);

        disposables.add(disposable);
    }

    /**
     * Swapping in emptyView means results arriving later no longer reach the old view. clear
     * cancels pending work but leaves the container usable for new subscriptions.
     */
    public void detach() {
        view = emptyView;
        disposables.clear();
    }

    private void goToFirstScreen() {
        screen = Screen.FIRST;
        view.showFirstScreen();
    }

    public void submitAnotherPlace(String site) {
        view.showLoading();
        Disposable disposable = deleteUseCase.soldOnAnotherSite(price, date, source, site)
                .subscribeOn(subscribeScheduler)
                .observeOn(observeScheduler)
                .subscribe(this::notifySuccess, this::handleError);
        disposables.add(disposable);
    }

    public void submitAnotherReason(Reason reason) {
        view.showLoading();
        Disposable disposable = deleteUseCase.anotherReason(price, date, source, reason)
                .subscribeOn(subscribeScheduler)
                .observeOn(observeScheduler)
                .subscribe(this::notifySuccess, this::handleError);
        disposables.add(disposable);
    }

    /**
     * Checks the three known error types in order. Any other throwable shows the generic error.
     */
    private void handleError(Throwable error) {
        if (error instanceof DeletionSurveyAgent.NotValidSessionError) {
            view.showSessionExpired();
        } else if (error instanceof DeletionSurveyAgent.AdAlreadyDeletedError) {
            view.showAdAlreadyDeleted();
        } else if (error instanceof DeletionSurveyAgent.NetworkUnavailable) {
            view.showNetworkError();
        } else {
            view.showGenericError();
        }
    }

    public void onAnotherPlaceClicked() {
        screen = Screen.ANOTHER_PLACE;
        view.showAnotherPlaceForm();
    }

    public boolean isValidLength(CharSequence text) {
        // Returns false for null.
        return text != null && text.toString().trim().length() >= MIN_LENGTH;
    }

    /**
     * Only decides what onBackPressed does. What is actually shown is left to the view.
     */
    private enum Screen {
        FIRST, ANOTHER_PLACE, ANOTHER_REASON
    }
}
