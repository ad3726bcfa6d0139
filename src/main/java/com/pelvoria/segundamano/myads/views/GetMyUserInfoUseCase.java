/*
 * Fetches the signed-in user's info from the interactor and bridges that RxJava 1 stream into an
 * RxJava 2 Single.
 */
package com.pelvoria.segundamano.myads.views;

import com.oblera.domain.privateuser.PrivateUser;
import com.renvivan.vibbo.user.auth.UserInteractor;

import hu.akarnokd.rxjava.interop.RxJavaInterop;

import io.reactivex.Single;

public class GetMyUserInfoUseCase {

    private final UserInteractor userInteractor;

    public GetMyUserInfoUseCase(UserInteractor userInteractor) {
        this.userInteractor = userInteractor;
    }

    public Single<PrivateUser> getUserInfo() {
        // take(1) completes after the first value, so toSingle emits it instead of waiting for the
        // source stream to end.
        return RxJavaInterop.toV2Single(userInteractor.getMyUserInfo().take(1).toSingle());
    }
}
