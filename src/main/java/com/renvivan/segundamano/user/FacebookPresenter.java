/*
 * Logs a user in with a Facebook access token. login shows progress, calls
 * interactor.updateProfilePhoto with values from the token, the email, the alias and a 720x720
 * profile picture URI, and passes a lambda that calls uploadMissingPicture with each user pair. On
 * success it shows the user id and hides progress, and errors go to FacebookPresenter$ErrorAction.
 * The login interactor is separate from baseInteractor, which the base class uses for uploads.
 */
package com.renvivan.segundamano.user;

import android.net.Uri;
import android.support.v4.util.Pair;

import com.facebook.AccessToken;
import com.facebook.Profile;
import com.oblera.domain.privateuser.PrivateUser;

import rx.Scheduler;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class FacebookPresenter extends BaseUserPresenter {

    private Subscription subscription;
    private final Scheduler scheduler;
    private final UserInteractorInterface interactor;

    private FacebookViewInterface nullView = new FacebookViewInterface$NullView();
    /**
     * Package-private so FacebookPresenter$ErrorAction can reach it; it holds the placeholder view
     * until setView is called.
     */
    FacebookViewInterface view = nullView;

    public FacebookPresenter(UserInteractorInterface interactor, UserInteractorInterface baseInteractor, Scheduler scheduler) {
        super(baseInteractor);
        this.interactor = interactor;
        this.scheduler = scheduler;
    }

    public FacebookPresenter(UserInteractorInterface interactor, UserInteractorInterface baseInteractor) {
        this(interactor, baseInteractor, AndroidSchedulers.mainThread());
    }

    public void login(final AccessToken accessToken, final String email, final String alias) {

        view.showProgress();

        Profile profile = Profile.getCurrentProfile();

        // With no current profile the URI is null, and an upload attempted with it ends in the
        // MalformedURLException error from ByteArrayGeneratorObservable, which the upload's error
        // lambda prints.
        final Uri uri = profile == null ? null : profile.getProfilePictureUri(720, 720);

        subscription = interactor
                .updateProfilePhoto(accessToken.b(), email, alias, uri)
                .b(userPair -> {
                    FacebookPresenter.this.uploadMissingPicture(uri, userPair);
                })
                .a(scheduler)
                .subscribe((userPair) -> FacebookPresenter.this.onProfileLoaded(userPair), new FacebookPresenter$ErrorAction(FacebookPresenter.this));
    }


    private void uploadMissingPicture(Uri photoUri, Pair userPair) {
        // Skips the upload when the pair or its user is missing, or when the user already has a
        // picture URL.
        if (userPair == null || userPair.first == null || ((PrivateUser) userPair.first).getPictureUrl() != null)
            return;

        // The view doubles as the ImageLoaderInterface that reads the photo bytes; this
        // subscription is not stored in the subscription field.
        this.uploadUri(photoUri, view)
                .subscribe(FacebookPresenter::onPhotoUploaded,
                        t -> t.printStackTrace());
    }

    /**
     * Intentionally ignores the upload response.
     */
    static void onPhotoUploaded(UserAPIInterface$UploadProfilePhotoResponse uploadProfilePhotoResponse) {
    }

    /**
     * Assumes result.first is a PrivateUser; any other type makes the cast throw.
     */
    private void onProfileLoaded(Pair result) {
        view.showUserId(((PrivateUser) result.first).getId());
        view.hideProgress();
    }

    public void setView(FacebookViewInterface view) {
        this.view = view;
    }
}
