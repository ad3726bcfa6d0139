/*
 * Records a messaging confirmation when a logged-in user's send event opens a new conversation and
 * has status 6. The ad behind the event's item id is fetched on an IO thread, mapped to a view
 * model on the main thread and handed to the confirmation tracker. A failed fetch or mapping goes
 * to error tracking instead. Nothing is tracked for existing conversations or for other statuses.
 */
package com.pelvoria.segundamano.tracking.messaging;

import android.annotation.SuppressLint;
import android.content.Context;

import com.pelvoria.segundamano.adDetail.AdViewModelMapper;
import com.pelvoria.segundamano.ads.views.SearchObjectLocator;
import com.pelvoria.segundamano.error.ErrorTracking;
import com.pelvoria.segundamano.tracking.DetailXiti;
import com.pelvoria.segundamano.tracking.Xiti;
import com.oblera.domain.messaging.tracking.MessagingTracker;
import com.oblera.domain.messaging.tracking.events.SendMessageEvent;
import com.oblera.domain.search.viewmodel.AdViewModel;
import com.renvivan.vibbo.user.auth.VibboAuthSession;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class FirstChatEvent extends MessagingTracker<SendMessageEvent> {

    private ErrorTracking errorTracking;
    private final SearchObjectLocator searchObjectLocator;
    private final VibboAuthSession authSession;
    private AdViewModelMapper adViewModelMapper;

    public FirstChatEvent(Context context, ErrorTracking errorTracking, AdViewModelMapper adViewModelMapper) {
        super(SendMessageEvent.class);
        this.errorTracking = errorTracking;
        searchObjectLocator = SearchObjectLocator.getInstance(context);
        authSession = VibboAuthSession.getVibboAuthSession(context);
        this.adViewModelMapper = adViewModelMapper;
    }

    @Override
    public void trackEvent(SendMessageEvent event) {
        if (isFirstChat(event)) {
            loadAdAndTrack(event);
        }
    }

    private boolean isFirstChat(SendMessageEvent event) {
        // All three conditions must hold; the login check uses the session object obtained in the
        // constructor.
        return authSession.isLogged() && event.isNewConversation() && event.getStatus() == 6;
    }

    @SuppressLint({"RxLeakedSubscription", "CheckResult"})
    private void loadAdAndTrack(SendMessageEvent event) {
        // The returned subscription is dropped, so the request cannot be cancelled; map comes
        // after observeOn, so the mapping runs on the main thread.
        searchObjectLocator.createAdDetailSearchAgent().obtainAdDetail(Long.valueOf(event.getItemId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(adViewModelMapper::map)
                .subscribe(this::sendDetailXiti, this::reportError);
    }

    private void sendDetailXiti(AdViewModel adViewModel) {
        Xiti.trackMessagingConfirmation(new DetailXiti(adViewModel));
    }

    private void reportError(Throwable throwable) {
        errorTracking.trackError(throwable);
    }
}
