/*
 * Loads a user's info together with their sold ads and hands both to a view. retrieveUserInfo
 * first notifies the view, then zips the first user-info emission with the sold-ads result into a
 * Pair. It shows the pair and signals completion, or shows an error if either side fails. The view
 * is a no-op until setUI and again after stop.
 */
package com.renvivan.segundamano.user;

import com.renvivan.vibbo.soldads.SoldAdsAgent;
import com.renvivan.vibbo.user.auth.UserInteractor;

import hu.akarnokd.rxjava.interop.RxJavaInterop;

import rx.Scheduler;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserInfoPresenter {

    private final UserInteractor userInteractor;
    private final SoldAdsAgent soldAdsAgent;
    private final UserInfoViewInterface nullView = new UserInfoViewInterface.NullView();
    private final Scheduler observeOnScheduler;

    private UserInfoViewInterface view;
    private Scheduler subscribeOnScheduler;
    private Subscription userInfoSubscription;

    public UserInfoPresenter(UserInteractor userInteractor, SoldAdsAgent soldAdsAgent) {
        this(userInteractor, soldAdsAgent, AndroidSchedulers.mainThread(), Schedulers.io());
    }

    public UserInfoPresenter(UserInteractor userInteractor, SoldAdsAgent soldAdsAgent, Scheduler observeOnScheduler, Scheduler subscribeOnScheduler) {
        this.userInteractor = userInteractor;
        this.soldAdsAgent = soldAdsAgent;
        this.subscribeOnScheduler = subscribeOnScheduler;
        // No-op until setUI, so early callbacks have no effect.
        this.view = nullView;
        this.observeOnScheduler = observeOnScheduler;
    }

    public void retrieveUserInfo(String userId) {
        // Runs synchronously on the caller's thread before any request starts.
        view.willRetrieveUserInfo();

        // take(1) keeps only the first info emission; if the stream completes empty, toSingle
        // errors and the error branch runs.
        userInfoSubscription = userInteractor.getUserInfo(userId)
                .take(1)
                .toSingle()
                .zipWith(RxJavaInterop.toV1Single(soldAdsAgent.getSoldAds(userId)).subscribeOn(subscribeOnScheduler), Pair::new)
                .subscribeOn(subscribeOnScheduler)
                .observeOn(observeOnScheduler)
                .subscribe(pair -> {
                    // The view field is read when results arrive, so a view swapped meanwhile
                    // receives them.
                    view.showUserInfo(pair);
                    view.didRetrieveUser();
        }, e -> {
            view.showRetrieveUserError();
        });
    }

    public void setUI(UserInfoViewInterface userInfoViewInterface) {
        this.view = userInfoViewInterface;
    }

    public void stop() {
        // Detaches first; unsubscribing cancels only the most recent request.
        view = nullView;
        if (userInfoSubscription != null) {
            userInfoSubscription.unsubscribe();
        }
    }
}
