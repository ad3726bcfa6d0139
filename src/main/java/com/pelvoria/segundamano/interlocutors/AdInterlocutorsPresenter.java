/*
 * Drives the interlocutors screen for one ad. start loads the ad's contacts and moves the Ui
 * through loading, then to the empty state, the list or a load error. deleteAd submits a deletion
 * survey and reports either the returned survey id or a classified error. Both requests run on the
 * io scheduler with results on the main thread, and each subscription goes into one container so
 * stop can cancel them all.
 */
package com.pelvoria.segundamano.interlocutors;

import android.os.Bundle;

import com.pelvoria.segundamano.common.rest.exception.BadRequestException;
import com.pelvoria.segundamano.common.rest.exception.ForbiddenException;
import com.pelvoria.segundamano.common.rest.exception.NetworkException;
import com.pelvoria.segundamano.common.rest.exception.UnauthorizedException;
import com.pelvoria.segundamano.common.rest.exception.UserNotAuthenticatedException;
import com.pelvoria.segundamano.rating.api.model.SubmitDeletionSurveyResponseBody;
import com.pelvoria.segundamano.rating.dto.BuyerRatingInfo;
import com.pelvoria.segundamano.rating.usecases.RatingDeleteAdUseCase;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class AdInterlocutorsPresenter {
  private Scheduler mainScheduler = AndroidSchedulers.mainThread();
  private Scheduler ioScheduler = Schedulers.io();
  private final AdInterlocutorsUseCase useCase;
  private final RatingDeleteAdUseCase deleteAdUseCase;
  private final CompositeDisposable disposables;
  private String userId;
  private String adId;
  private final Ui ui;

  AdInterlocutorsPresenter(AdInterlocutorsUseCase useCase,
      RatingDeleteAdUseCase deleteAdUseCase, String userId, String adId, Ui ui) {
    this.useCase = useCase;
    this.deleteAdUseCase = deleteAdUseCase;
    this.disposables = new CompositeDisposable();
    this.userId = userId;
    this.adId = adId;
    this.ui = ui;
  }

  /**
   * The previous error and empty states are cleared before the request, so a reload never shows a
   * stale outcome beside the new one.
   */
  private void loadInterlocutors() {
    ui.showLoading();
    ui.clearError();
    ui.clearEmptyState();

    // subscribeOn moves the upstream request to io wherever it stands in the chain, so placing it
    // after observeOn still delivers results on the main thread.
    Disposable disposable = useCase.getInterlocutors(userId, adId).observeOn(mainScheduler).subscribeOn(ioScheduler).subscribe((Consumer<List<InterlocutorsViewModel>>) interlocutorsViewModels -> {
          ui.hideLoading();
          if (interlocutorsViewModels.isEmpty()) {
            ui.showEmptyState();
          } else {
            ui.showInterlocutors(interlocutorsViewModels);
          }
        },
        error -> {
          ui.hideLoading();
          ui.showLoadError();
        });
    disposables.add(disposable);
  }

  public void start(Bundle bundle) {
    loadInterlocutors();
  }

  /**
   * clear disposes the current subscriptions but keeps the container usable, so start can load
   * again after stop.
   */
  public void stop() {
    disposables.clear();
  }

  public void deleteAd() {
    BuyerRatingInfo buyerRatingInfo = new BuyerRatingInfo();
    // adId and userId must be decimal integer strings such as "123"; otherwise Integer.valueOf
    // throws NumberFormatException here, before any subscription, rather than reaching the error
    // callback.
    buyerRatingInfo.setAdvertisementId(Integer.valueOf(adId).intValue());

    Disposable disposable =
        deleteAdUseCase.submitDeletionSurvey(Integer.valueOf(userId), buyerRatingInfo).filter((Predicate<SubmitDeletionSurveyResponseBody>) submitDeletionSurveyResponseBody -> {
          // Only a reply that carries the survey id counts as deleted.
          if (submitDeletionSurveyResponseBody == null || submitDeletionSurveyResponseBody.getId() == null) {
            // The filter never drops an item: a valid body passes and a bad one throws, so it
            // reaches the error callback as IllegalStateException and shows the generic error.
            throw new IllegalStateException("Deletion survey reply has no id");
          }
          return true;
        }).map(DeletionSurveyFunction.INSTANCE).observeOn(mainScheduler).subscribeOn(ioScheduler).subscribe(ui::onAdDeleted, error -> {
              // Network errors are checked first; bad-request, unauthorized, forbidden and
              // not-authenticated errors all share the auth message.
              if (error instanceof NetworkException) {
                ui.showNetworkError();
              } else if (error instanceof BadRequestException ||
                  error instanceof UnauthorizedException ||
                  error instanceof ForbiddenException ||
                  error instanceof UserNotAuthenticatedException) {
                ui.showAuthError();
              } else {
                ui.showGenericError();
              }
        });

    disposables.add(disposable);
  }

  public interface Ui {
    void showLoading();

    void onAdDeleted(Integer response);

    void showInterlocutors(List<InterlocutorsViewModel> interlocutorsViewModels);

    void hideLoading();

    void clearError();

    void showEmptyState();

    void showLoadError();

    void clearEmptyState();

    void showAuthError();

    void showGenericError();

    void showNetworkError();
  }
}
