package com.renvivan.segundamano.user;

import android.net.Uri;

import java.util.concurrent.ExecutionException;

public class FacebookViewInterface$NullView implements FacebookViewInterface {
    @Override
    public void showUserId(String userId) {

    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void showError(String responseBody, Throwable e) {

    }

    @Override
    public byte[] loadImage(Uri uri) throws ExecutionException, InterruptedException {
        return new byte[0];
    }
}
