/*
 * Handles the buyer's side of rating: rating the seller of an advertisement, skipping the rating,
 * or rejecting a rating through UserRatingAgent.rejectRating, with each outcome mapped onto
 * UserRatingSellersView calls. submitRating and submitWithoutRating fill a UserRatingInfo from
 * UserRatingBuyerViewModel ids and hand it to sendRating. Every request stores its Disposable in
 * the field shared with UserRatingPresenter, so dispose cancels the last one started after
 * swapping in nullView.
 */
package com.pelvoria.segundamano.rating.presenter;

import com.pelvoria.segundamano.common.rest.exception.BadRequestException;
import com.pelvoria.segundamano.common.rest.exception.ForbiddenException;
import com.pelvoria.segundamano.common.rest.exception.NetworkException;
import com.pelvoria.segundamano.common.rest.exception.UnauthorizedException;
import com.pelvoria.segundamano.common.rest.exception.UserNotAuthenticatedException;
import com.pelvoria.segundamano.rating.agent.UserRatingAgent;
import com.pelvoria.segundamano.rating.api.model.BuyerRatingResponseBody;
import com.pelvoria.segundamano.rating.dto.UserRatingBuyerViewModel;
import com.pelvoria.segundamano.rating.dto.UserRatingInfo;
import com.pelvoria.segundamano.rating.ui.UserRatingSellersView;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;

public class UserRatingSellersPresenter extends UserRatingPresenter {

    /**
     * Used after dispose or a null setView, so view calls never meet a null reference.
     */
    private UserRatingSellersView nullView = new UserRatingSellersView.Null();
    private UserRatingSellersView view = nullView;

    public UserRatingSellersPresenter(
            Scheduler subscribeScheduler,
            Scheduler observeScheduler,
            UserRatingSellersView view,
            UserRatingAgent agent) {

        super(subscribeScheduler, observeScheduler, agent);

        this.view = view;
    }

    public void setView(UserRatingSellersView view) {

        // A null argument is replaced by nullView rather than stored.
        if (view == null) {
            view = nullView;
        }

        this.view = view;
    }

    public void showSellers() {
        view.showSellerDoesNotWant();
    }

    private enum UserRatingOption {
        WITHOUT_RATE, WITH_RATE, IS_NOT_THE_SELLER
    }

    @Override
    public void dispose() {
        view = nullView;
        super.dispose();
    }

    /**
     * Both callers pass the parsed buyerId as the int argument, which becomes the first argument
     * of createBuyerRating.
     */
    private void sendRating(int sellerId, UserRatingInfo userRatingInfo) {
        disposable = agent.createBuyerRating(sellerId, userRatingInfo)
                .subscribeOn(subscribeScheduler)
                .observeOn(observeScheduler)
                .doOnSubscribe((Disposable disposable) -> view.hideLoading())
                .subscribe((BuyerRatingResponseBody buyerRatingResponseBody) -> {
                           // Unlike submitBuyerRating, a success changes the view only when the
                           // body and its id are non-null.
                           if (buyerRatingResponseBody != null && buyerRatingResponseBody.getId() != null) {
                               view.showLoading();
                               view.showSellerForm();
                           }
                   }
                        , (Throwable throwable) -> {
                                view.showLoading();
                                // NetworkException leads to onRatingUpdated, the four request and
                                // auth exceptions lead to showError, and any other error leads to
                                // hideError, each after showLoading.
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
     * WITHOUT_RATE passes the id string to showSellerRating, IS_NOT_THE_SELLER passes it to
     * showSellerName, and WITH_RATE does nothing.
     */
    private void handleOption(UserRatingOption option, String sellerId) {
        switch (option) {
            case WITHOUT_RATE:
                view.showSellerRating(sellerId);
                break;
            case WITH_RATE:
                break;
            case IS_NOT_THE_SELLER:
                view.showSellerName(sellerId);
                break;
        }
    }

    /**
     * Integer.valueOf throws NumberFormatException for non-numeric ad, seller or buyer id text
     * before any request is made.
     */
    public void submitRating(String buyerId, UserRatingBuyerViewModel sellerViewModel, Double score, String comment) {

        UserRatingInfo info = new UserRatingInfo();
        info.setAdvertisementId(Integer.valueOf(sellerViewModel.getAdId()));
        info.setSellerId(Integer.valueOf(sellerViewModel.getSellerId()));
        info.setScore(score);
        info.setComment(comment);
        sendRating(Integer.valueOf(buyerId), info);
    }

    public void submitWithoutRating(String buyerId, UserRatingBuyerViewModel sellerViewModel) {
        UserRatingInfo info = new UserRatingInfo();
        info.setAdvertisementId(Integer.valueOf(sellerViewModel.getAdId()));
        info.setSellerId(Integer.valueOf(sellerViewModel.getSellerId()));
        // UserRatingMapper.toBuyerRatingRequestBody treats a score of 0.0 as no rating and leaves
        // score and comment out of the body.
        info.setScore(0.0);
        info.setComment(null);

        // Runs before the request, so the view changes even if the request later fails.
        handleOption(UserRatingOption.WITHOUT_RATE, buyerId);
        sendRating(Integer.valueOf(buyerId), info);
    }

    /**
     * Rejects the rating with the given id; any response counts as success, with no id check.
     */
    public void submitBuyerRating(UserRatingBuyerViewModel buyerRating) {
        disposable = agent.rejectRating(buyerRating.getRatingId())
                .subscribeOn(subscribeScheduler)
                .observeOn(observeScheduler)
                .doOnSubscribe((Disposable disposable) -> view.hideLoading())
                .subscribe((BuyerRatingResponseBody buyerRatingResponseBody) -> {
                           view.showLoading();
                           view.showSellerForm();
                   }
                        , (Throwable throwable) -> {
                                view.showLoading();
                                // Errors are mapped the same way as in sendRating.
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

        // Runs right after the request is started rather than in its callbacks, so it happens
        // whatever the outcome.
        handleOption(UserRatingOption.IS_NOT_THE_SELLER, buyerRating.getBuyerId());
    }
}
