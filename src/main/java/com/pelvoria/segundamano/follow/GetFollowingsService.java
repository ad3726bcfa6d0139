/*
 * Started service that pages through the list served by the locator's following repository, in the
 * background. onStartCommand checks the session and the user id, takes the repository and
 * subscribes to the first page on the io scheduler. Each response carrying a next link subscribes
 * to the page at its href. The chain ends with stopSelf when a page has no link, on any error, or
 * when no one is logged in. repository, userId and the latest subscription are shared across these
 * callbacks, and onDestroy unsubscribes the latest one.
 */
package com.pelvoria.segundamano.follow;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.pelvoria.segundamano.error.ExceptionTrackingImpl;
import com.pelvoria.segundamano.follow.dto.FollowersResponse;
import com.pelvoria.segundamano.follow.objectlocator.FollowObjectLocator;
import com.pelvoria.segundamano.follow.repository.FollowListRepositoryImpl;
import com.renvivan.vibbo.user.auth.User;
import com.renvivan.vibbo.user.auth.VibboAuthSession;

import rx.Observable;
import rx.Subscription;
import rx.schedulers.Schedulers;

public class GetFollowingsService extends Service {
    private FollowListRepositoryImpl repository;
    private Long userId;
    private ExceptionTrackingImpl exceptionTracking;
    private Subscription subscription;

    private void subscribeFollowings(Observable<FollowersResponse> followers) {
        subscription = followers.subscribeOn(Schedulers.io())
            .subscribe(this::handleResponse, this::handleError);
    }

    private void handleResponse(FollowersResponse followers) {
        if (hasLinks(followers) && repository != null) {
            // Each further page is fetched in turn; the repository adds it to the followings cache.
            subscribeFollowings(repository.getFollowers(userId.longValue(), followers.getLinks().getLink().getHref()));
        } else {
            stopSelf();
        }
    }

    @Override public void onCreate() {
        super.onCreate();
        // Created here, before any onStartCommand, so handleError can use it even for the id parse
        // failure caught in onStartCommand.
        exceptionTracking = new ExceptionTrackingImpl();
    }

    @Override public void onDestroy() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override public IBinder onBind(Intent intent) {
        return null;
    }

    @Override public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        User user = User.getUser(this);

        if (VibboAuthSession.getVibboAuthSession(this).isLogged() && user.getId() != null && !user.getId().isEmpty()) {
            repository = FollowObjectLocator.getInstance(this).createFollowingRepository();
            try {
                // A non-numeric id throws NumberFormatException, which is tracked and stops the
                // service before any request is made.
                userId = Long.valueOf(user.getId());
                subscribeFollowings(repository.getFollowers(userId));
            } catch (NumberFormatException e) {
                handleError(e);
            }
        } else {
            stopSelf();
        }
        // START_NOT_STICKY keeps Android from restarting the service after it is killed with no
        // pending start.
        return START_NOT_STICKY;
    }

    private boolean hasLinks(FollowersResponse followers) {
        if (followers != null && followers.getLinks() != null) {
            return followers.getLinks().getLink() != null;
        }
        return false;
    }

    private void handleError(Throwable error) {
        exceptionTracking.trackError(error);
        stopSelf();
    }
}
