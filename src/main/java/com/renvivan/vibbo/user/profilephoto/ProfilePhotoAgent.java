/*
 * Wraps the profile photo API for one user and turns raw responses into streams of picture URLs.
 * Reading a photo accepts any user id. Uploading always targets the held user's id, and each URL
 * the upload emits is also stored on that user object.
 */
package com.renvivan.vibbo.user.profilephoto;

import com.renvivan.vibbo.user.auth.User;
import com.renvivan.vibbo.user.profilephoto.client.api.ProfilePhotoApi;
import com.renvivan.vibbo.user.profilephoto.client.api.model.ProfilePhotoResponse;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.functions.Action1;

public class ProfilePhotoAgent {

    private ProfilePhotoApi api;
    private User user;

    public ProfilePhotoAgent(ProfilePhotoApi api, User user) {
        this.api = api;
        this.user = user;
    }

    /**
     * Empty URLs are skipped, so the user's stored picture is not replaced by a blank value.
     */
    private void temporaryHackUpdateUserProfilePhoto(String url) {
        if (!url.isEmpty()) {
            user.updateProfilePictureUrl(url);
        }
    }

    /**
     * A null response or a null URL is dropped by the filters, so the stream completes empty and
     * switchIfEmpty turns that into PhotoNotAvailableException.
     */
    public Observable<String> getProfilePhoto(String userId) {
        return api.getProfilePhoto(userId)
                .filter(response -> response != null)
                .map(ProfilePhotoResponse::getPictureUrl)
                .filter(url -> url != null)
                .switchIfEmpty(Observable.error(new PhotoNotAvailableException()));
    }

    /**
     * Sends the bytes as a multipart field named "image" with the file name image.jpg; the error
     * branch fires only if the call completes without emitting anything.
     */
    public Observable<String> updateProfilePhotoUrl(byte[] image) {
        return api.updateProfilePhoto(user.getId(),
                MultipartBody.Part.createFormData("image",
                        "image.jpg",
                        RequestBody.create(MediaType.parse("image/*"), image)))
                .map(ProfilePhotoResponse::getPictureUrl)
                .switchIfEmpty(Observable.error(new NullPointerException("Image is null")))
                .doOnNext((Action1<String>) this::temporaryHackUpdateUserProfilePhoto);
    }
}
