/*
 * Loads the current user's profile through GetMyUserInfoUseCase and reports the start, result or
 * failure to a UserProfileView. The view starts as the object NullView.createFor builds for
 * UserProfileView, and detachView puts that object back. Each subscription from loadUserInfo is
 * held in a CompositeDisposable that detachView clears.
 */
package com.pelvoria.segundamano.myads.views;

import com.pelvoria.segundamano.utils.NullView;
import com.oblera.domain.privateuser.PrivateUser;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

class UserProfilePresenter {

    private static final UserProfileView nullView = NullView.createFor(UserProfileView.class);
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final GetMyUserInfoUseCase getMyUserInfoUseCase;

    private UserProfileView view = nullView;

    UserProfilePresenter(GetMyUserInfoUseCase getMyUserInfoUseCase) {
        this.getMyUserInfoUseCase = getMyUserInfoUseCase;
    }

    public void setView(UserProfileView view) {
        this.view = view;
    }

    public void loadUserInfo() {
        // The work runs on the io scheduler and the callbacks arrive on the main thread.
        // willRetrieveUserInfo fires when the subscription starts, before any result.
        final Disposable disposable = getMyUserInfoUseCase.getUserInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable1 -> view.willRetrieveUserInfo())
                .subscribe((Consumer<PrivateUser>) userProfile -> view.showUserProfile(userProfile),
                        throwable -> view.showRetrieveUserError());
        disposables.add(disposable);
    }

    public void detachView() {
        // clear disposes pending loads but leaves the container usable, so loadUserInfo can run
        // again after the next setView.
        disposables.clear();
        view = nullView;
    }
}
