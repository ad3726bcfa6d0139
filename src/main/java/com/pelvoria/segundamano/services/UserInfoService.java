/*
 * Runs one session check for each start. onStartCommand subscribes to the first page of the user's
 * ads on an io thread and handles the first result or error on the main thread. A page or a
 * LoginException both lead to reply, which sends a local broadcast and stops the service, while
 * any other error stops it with no broadcast. onDestroy disposes the subscription so a late result
 * is dropped.
 */
package com.pelvoria.segundamano.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pelvoria.segundamano.SgmApplication;
import com.pelvoria.segundamano.myads.MyAdsObjectLocator;
import com.pelvoria.segundamano.myads.MyAdsPresenter;
import com.renvivan.vibbo.user.auth.LoginException;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Started by MainActivity at start when logged in: checks the session by refreshing the user's
 * first page of ads and tells UserInfoReceiver ("userInfoResponse") whether it still holds. A
 * rejected session answers "userInfoLoaded" false; a network failure answers nothing.
 */
public class UserInfoService extends Service {

    /**
     * Set through the app component's inject in onCreate, which runs before onStartCommand.
     */
    MyAdsObjectLocator myAdsObjectLocator;
    private Disposable disposable;

    @Override
    public void onCreate() {
        super.onCreate();
        SgmApplication.getAppComponent(this).inject(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start that arrives while a check is still running reuses that check, so it gets no
        // second answer.
        if (disposable == null || disposable.isDisposed()) {
            // take(1) ends the stream after the first page, so at most one reply is sent even if
            // getMyAds emits again.
            disposable = myAdsObjectLocator.getMyAdsUseCase()
                    .getMyAds(0, MyAdsPresenter.DEFAULT_PAGE_SIZE, true)
                    .take(1)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(page -> reply(true), error -> {
                        if (error instanceof LoginException) {
                            reply(false);
                        } else {
                            stopSelf();
                        }
                    });
        }
        // The service is not restarted if its process is killed before it answers.
        return START_NOT_STICKY;
    }

    private void reply(boolean loaded) {
        Intent response = new Intent("userInfoResponse");
        // LocalBroadcastManager keeps the answer inside the app; the default category is added so
        // that receivers whose filter names it still match.
        response.addCategory(Intent.CATEGORY_DEFAULT);
        response.putExtra("userInfoLoaded", loaded);
        LocalBroadcastManager.getInstance(this).sendBroadcast(response);
        // stopSelf without an id stops the service even if more starts have arrived since.
        stopSelf();
    }

    @Override
    public void onDestroy() {
        // Disposing here drops a result that arrives after the service has stopped, so a destroyed
        // service sends nothing.
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only: returning null means clients cannot bind.
        return null;
    }
}
