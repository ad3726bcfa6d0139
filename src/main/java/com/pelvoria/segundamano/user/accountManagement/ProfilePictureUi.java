/*
 * Screen side of ProfilePicturePresenter: it starts the presenter's intents with their request
 * codes and shows the loading image, picked image or bitmap, uploaded picture and photo errors.
 */
package com.pelvoria.segundamano.user.accountManagement;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.renvivan.segundamano.user.PublicProfileUi;
import com.renvivan.vibbo.user.usecases.ImageLoaderInterface;

public interface ProfilePictureUi extends ImageLoaderInterface, PublicProfileUi {
    void showLoadingImage(Uri imageUri);

    void startIntentForResult(Intent intent, int requestCode);

    void showImage(Uri imageUri);

    void showBitmap(Bitmap photo);

    void showProfilePicture(Uri imageUri);

    void showPhotoError();
}
