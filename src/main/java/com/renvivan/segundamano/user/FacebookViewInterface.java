package com.renvivan.segundamano.user;

public interface FacebookViewInterface extends ImageLoaderInterface {
    void showUserId(String userId);

    void showProgress();

    void hideProgress();

    void showError(String responseBody, Throwable e);
}
