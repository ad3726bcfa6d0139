/*
 * Handles the seller's side of closing a sold advertisement. It sends a deletion survey, with or
 * without a rating of the chosen buyer, through UserRatingAgent and maps the outcome onto
 * UserRatingBuyersView calls. submitRating and submitWithoutRating build a BuyerRatingInfo from
 * string ids and pass it to sendDeletionSurvey, which keeps its Disposable in the field shared
 * with UserRatingPresenter. dispose swaps in nullView before cancelling that request, so any view
 * call after dispose goes to nullView.
 */
package com.pelvoria.segundamano.rating.presenter;

import com.pelvoria.segundamano.common.rest.exception.BadRequestException;
import com.pelvoria.segundamano.common.rest.exception.ForbiddenException;
import com.pelvoria.segundamano.common.rest.exception.NetworkException;
import com.pelvoria.segundamano.common.rest.exception.UnauthorizedException;
import com.pelvoria.segundamano.common.rest.exception.UserNotAuthenticatedException;
import com.pelvoria.segundamano.interlocutors.InterlocutorsViewModel;
import com.pelvoria.segundamano.rating.agent.UserRatingAgent;
import com.pelvoria.segundamano.rating.api.model.SubmitDeletionSurveyResponseBody;
import com.pelvoria.segundamano.rating.dto.BuyerRatingInfo;
import com.pelvoria.segundamano.rating.ui.UserRatingBuyersView;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;

public class UserRatingBuyersPresenter extends UserRatingPresenter {

    /**
     * Used after dispose or a null setView, so view calls never meet a null reference.
     */
    private UserRatingBuyersView nullView = new UserRatingBuyersView.Null();
    private UserRatingBuyersView view = nullView;

    public UserRatingBuyersPresenter(
            Scheduler subscribeScheduler,
            Scheduler observeScheduler,
            UserRatingBuyersView view,
            UserRatingAgent agent) {

        super(subscribeScheduler, observeScheduler, agent);

        this.view = view;
    }

    public void setView(UserRatingBuyersView view) {

        // A null argument is replaced by nullView rather than stored.
        if (view == null) {
            view = nullView;
        }

        this.view = view;
    }

    public void showBuyers() {
        view.showBuyerRating();
    }
    private enum UserRatingOption {
        WITHOUT_RATE, WITH_RATE, BUYER_SELECTION_DONT_WANT_TO_TELL
    }

    @Override
    public void dispose() {
        view = nullView;
        super.dispose();
    }

    /**
     * Overwrites the shared disposable, so dispose cancels only the most recent survey request.
     */
    private void sendDeletionSurvey(int sellerId, BuyerRatingInfo buyerRatingInfo) {
        disposable = agent.submitDeletionSurvey(sellerId, buyerRatingInfo)
                .subscribeOn(subscribeScheduler)
                .observeOn(observeScheduler)
                .doOnSubscribe((Disposable disposable) -> view.hideLoading())
                .subscribe((SubmitDeletionSurveyResponseBody buyerRatingResponseBody) -> {
                           // A null body or a null id leaves the view as it is after hideLoading.
                           if (buyerRatingResponseBody != null && buyerRatingResponseBody.getId() != null) {
                               view.showLoading();
                               view.showBuyerRating();
                               view.showRatingLanding();
                           }
                   }
                        , (Throwable throwable) -> {
                                view.showLoading();
                                // NetworkException leads to onRatingUpdated, the four request and
                                // auth exceptions lead to showError, and anything else leads to
                                // hideError; showLoading runs first in every case.
                                if (throwable instanceof NetworkException) {
                                    view.onRatingUpdated();
                                } else if ((throwable instanceof BadRequestException)
                                        || (throwable instanceof UnauthorizedException)
                                        || (throwable instanceof ForbiddenException)
                                        || (throwable instanceof UserNotAuthenticatedException)) {
                                    view.showError();
                                } else {
                                    view.hideError();
                                }
                        }
                );
    }

    /**
     * Only WITHOUT_RATE has an effect, passing the given id string to showBuyerName.
     */
    private void handleOption(UserRatingOption option, String sellerId) {
        switch (option) {
            case WITHOUT_RATE:
                view.showBuyerName(sellerId);
                break;
            case WITH_RATE:
            case BUYER_SELECTION_DONT_WANT_TO_TELL:
                break;
        }
    }

    /**
     * Integer.valueOf throws NumberFormatException on non-numeric sellerId or advertisementId text
     * before any request starts.
     */
    public void submitRating(String sellerId, String advertisementId, InterlocutorsViewModel buyer, Double score, String comment) {

        BuyerRatingInfo buyerRatingInfo = new BuyerRatingInfo();
        buyerRatingInfo.setBuyerId(Integer.valueOf(buyer.getId()));
        buyerRatingInfo.setAdvertisementId(Integer.valueOf(advertisementId));
        buyerRatingInfo.setScore(score);
        buyerRatingInfo.setComment(comment);

        sendDeletionSurvey(Integer.valueOf(sellerId), buyerRatingInfo);
    }

    /**
     * No score or comment is set, and handleOption shows the buyer name before the survey request
     * starts.
     */
    public void submitWithoutRating(String sellerId, String advertisementId, InterlocutorsViewModel buyer) {
        BuyerRatingInfo buyerRatingInfo = new BuyerRatingInfo();
        buyerRatingInfo.setAdvertisementId(Integer.valueOf(advertisementId));
        buyerRatingInfo.setBuyerId(Integer.valueOf(buyer.getId()));

        handleOption(UserRatingOption.WITHOUT_RATE, sellerId);
        sendDeletionSurvey(Integer.valueOf(sellerId), buyerRatingInfo);
    }
}
