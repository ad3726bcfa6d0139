/*
 * Adapts a FacebookCallback to VibboFacebookCallback. Error and cancel are forwarded unchanged,
 * and success is forwarded as onSuccess2.
 */
package com.pelvoria.segundamano.user.signInOrRegister.facebook;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

public class VibboFacebookCallbackWrapper<K> implements FacebookCallback<K>  {

    public interface VibboFacebookCallback<K> {
        void onError(FacebookException error);
        void onCancel();
        void onSuccess2(K result);
    }

    /**
     * May be null, in which case every event is dropped.
     */
    private VibboFacebookCallback<K> callback;

    public VibboFacebookCallbackWrapper(VibboFacebookCallback<K> callback) {
        this.callback = callback;
    }

    @Override
    public void onError(FacebookException error) {
        if(callback != null) callback.onError(error);
    }

    @Override
    public void onCancel() {
        if(callback != null) callback.onCancel();
    }

    @Override
    public void onSuccess(K result) {
        if(callback != null) callback.onSuccess2(result);
    }
}
