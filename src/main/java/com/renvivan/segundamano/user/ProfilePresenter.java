/*
 * Extends the user-info presenter with loading a user's profile photo. getPhoto subscribes to the
 * photo agent, runs the request on the subscribe scheduler and delivers results to the photo view
 * on the observe scheduler. A PhotoNotAvailableException shows the no-photo state, and other
 * errors are dropped. The photo view starts as a do-nothing view, so setPhotoUI has to come before
 * getPhoto for a screen to get the photo. stop switches back to the do-nothing view, cancels the
 * photo request, then runs the parent's stop.
 */
package com.renvivan.segundamano.user;

import com.renvivan.vibbo.soldads.SoldAdsAgent;
import com.renvivan.vibbo.user.auth.UserInteractor;
import com.renvivan.vibbo.user.profilephoto.PhotoNotAvailableException;
import com.renvivan.vibbo.user.profilephoto.ProfilePhotoAgent;

import rx.Scheduler;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ProfilePresenter extends UserInfoPresenter {

    private final ProfilePhotoAgent profilePhotoAgent;
    private Scheduler observeOnScheduler;
    private Scheduler subscribeOnScheduler;
    private PublicProfileUi photoView;
    private Subscription subscription;

    public ProfilePresenter(ProfilePhotoAgent profilePhotoAgent,
                            UserInteractor userInteractor,
                            SoldAdsAgent soldAdsAgent) {
        // Defaults deliver results on the Android main thread and run the request on the IO
        // scheduler.
        this(profilePhotoAgent, userInteractor, soldAdsAgent,
                AndroidSchedulers.mainThread(), Schedulers.io());
    }

    public ProfilePresenter(ProfilePhotoAgent profilePhotoAgent,
                            UserInteractor userInteractor,
                            SoldAdsAgent soldAdsAgent,
                            Scheduler observeOnScheduler, Scheduler subscribeOnScheduler) {
        super(userInteractor, soldAdsAgent);
        this.profilePhotoAgent = profilePhotoAgent;
        this.observeOnScheduler = observeOnScheduler;
        this.subscribeOnScheduler = subscribeOnScheduler;
        // No-op view so callbacks arriving before setPhotoUI have no effect.
        photoView = new PublicProfileUi.NullView();
    }

    public void getPhoto(String idUser) {
        // Replaces any earlier subscription reference, so stop cancels only the latest photo
        // request.
        subscription = profilePhotoAgent.getProfilePhoto(idUser)
                .subscribeOn(subscribeOnScheduler)
                .observeOn(observeOnScheduler)
                .subscribe(photoView::showUserPhoto, e -> {
                    if (e instanceof PhotoNotAvailableException) {
                        photoView.showNoUserPhoto();
                    }
                });
    }

    public void setPhotoUI(PublicProfileUi photoView) {
        this.photoView = photoView;
    }

    @Override
    public void stop() {
        // Detached before unsubscribing, so an error landing in between reaches the no-op view.
        photoView = new PublicProfileUi.NullView();
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.stop();
    }
}
