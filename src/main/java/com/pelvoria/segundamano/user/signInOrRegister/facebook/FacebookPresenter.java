/*
 * Runs a Facebook login-or-register request and reports the outcome to a FacebookViewInterface.
 * Each result tracks a signup or login page and starts a profile photo upload when the user has no
 * picture. It then calls onLoginSuccess, or routes errors through ErrorAction. Every subscription
 * goes into one CompositeSubscription, so detachView cancels them all at once and swaps in the
 * empty view.
 */
package com.pelvoria.segundamano.user.signInOrRegister.facebook;

import android.net.Uri;

import com.pelvoria.segundamano.error.ExceptionTrackingImpl;
import com.pelvoria.segundamano.tracking.Xiti;
import com.pelvoria.segundamano.utils.NullView;
import com.facebook.Profile;
import com.oblera.domain.session.repository.sources.networkAPI.SessionDataSourceApi;
import com.renvivan.vibbo.user.auth.UserInteractor;
import com.renvivan.vibbo.user.profilephoto.ProfilePhotoAgent;
import com.renvivan.vibbo.user.usecases.UploadProfilePhotoFromUri;

import rx.Scheduler;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class FacebookPresenter {

    private final UserInteractor userInteractor;
    private final UploadProfilePhotoFromUri uploadProfilePhoto;
    private final Scheduler subscribeScheduler;
    private final Scheduler observeScheduler;
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Used while no view is attached, so callbacks need no null checks.
     */
    private FacebookViewInterface emptyView = NullView.createFor(FacebookViewInterface.class);
    private FacebookViewInterface view = emptyView;
    private final ExceptionTrackingImpl exceptionTracking = new ExceptionTrackingImpl();

    public FacebookPresenter(UserInteractor userInteractor, ProfilePhotoAgent profilePhotoAgent) {
        this(userInteractor, profilePhotoAgent, Schedulers.io(), AndroidSchedulers.mainThread());
    }

    /**
     * The two-argument constructor passes Schedulers.io for the work and the Android main thread
     * for results.
     */
    public FacebookPresenter(UserInteractor userInteractor,
                         ProfilePhotoAgent profilePhotoAgent,
                         Scheduler subscribeScheduler,
                         Scheduler observeScheduler) {

        this.uploadProfilePhoto = new UploadProfilePhotoFromUri(profilePhotoAgent);
        this.userInteractor = userInteractor;
        this.subscribeScheduler = subscribeScheduler;
        this.observeScheduler = observeScheduler;
    }

    public void loginOrRegister(Boolean acceptGeneralConditions, String accessToken){

        Profile currentProfile = Profile.getCurrentProfile();
        // With no current Facebook profile, the interactor receives a null URI.
        Uri profileUri = currentProfile != null ? currentProfile.getProfilePictureUri(720, 720) : null;
        // Both doOnNext steps sit before observeOn, so only onLoginSuccess and ErrorAction are
        // moved to the observe scheduler.
        Subscription subscription = userInteractor.loginOrRegisterFacebook(acceptGeneralConditions,
                                                                           accessToken,
                                                                           profileUri)
                .doOnNext(ret -> {
                    // The second flag chooses the tracked page: true counts as a signup, false as
                    // a login.
                    if(ret.second) {
                        Xiti.trackPage("signup::signup success::signup success facebook::signup facebook");
                    } else {
                        Xiti.trackPage("login::login success::login success facebook::login facebook");
                    }
                }).doOnNext(pair -> {
                    // Upload the Facebook picture only when the user has no profile picture yet
                    if(pair == null || pair.first == null || pair.first.getPictureUrl() != null) return;
                    // Uses whichever view is attached at this moment as the image loader for the
                    // upload.
                    Subscription uploadProfilePhoto = this.uploadProfilePhoto.upload(profileUri, this.view)
                            .subscribe(succeed -> {/*Nothing to do here.*/}, error -> exceptionTracking.trackError(error));
                    subscriptions.add(uploadProfilePhoto);
                })
                .subscribeOn(subscribeScheduler)
                .observeOn(observeScheduler)
                .subscribe(pair->view.onLoginSuccess(pair.first.getId()), new ErrorAction());
        // clear in detachView unsubscribes this, but the composite stays usable for later
        // requests.
        subscriptions.add(subscription);
    }

    public void attachView(FacebookViewInterface vibboView) {
        this.view = vibboView;
    }

    public void detachView() {
        view = emptyView;
        subscriptions.clear();
    }

    /**
     * Reads the current view at call time, so errors after detachView reach the empty view. The
     * consent error leads to showConsents instead of onLoginError.
     */
    public class ErrorAction implements Action1<Throwable> {

        @Override
        public void call(Throwable throwable) {

            if(throwable instanceof SessionDataSourceApi.FacebookError.NewUserMustAcceptGeneralConditions) {
                view.showConsents();
                return;
            }

            view.onLoginError(throwable);
        }
    }
}
