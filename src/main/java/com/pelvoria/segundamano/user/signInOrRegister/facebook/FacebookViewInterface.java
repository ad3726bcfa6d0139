/*
 * Callbacks driven by FacebookPresenter, plus image loading inherited from ImageLoaderInterface
 * for the photo upload.
 */
package com.pelvoria.segundamano.user.signInOrRegister.facebook;

import com.renvivan.vibbo.user.usecases.ImageLoaderInterface;

public interface FacebookViewInterface extends ImageLoaderInterface {

    void onLoginSuccess(String id);
    void onLoginError(Throwable e);
    void showConsents();
}
