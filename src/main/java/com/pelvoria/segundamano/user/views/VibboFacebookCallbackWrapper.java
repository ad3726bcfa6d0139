/*
 * Adapts the Facebook SDK's FacebookCallback to the nested VibboFacebookCallback interface.
 * Success, cancel and error are forwarded unchanged to the wrapped callback. A null callback turns
 * every event into a no-op.
 */
package com.pelvoria.segundamano.user.views;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

public class VibboFacebookCallbackWrapper<K> implements FacebookCallback<K> {
    /**
     * Set only in the constructor. There is no setter, so a null passed at construction stays
     * null.
     */
    private VibboFacebookCallback<K> callback;

    public VibboFacebookCallbackWrapper(VibboFacebookCallback<K> callback) {
        this.callback = callback;
    }

    public void onSuccess(K result) {
        if(this.callback != null) {
            this.callback.onSuccess(result);
        }

    }

    public void onCancel() {
        if(this.callback != null) {
            this.callback.onCancel();
        }

    }

    public void onError(FacebookException error) {
        if(this.callback != null) {
            this.callback.onError(error);
        }

    }

    public interface VibboFacebookCallback<K> {
        void onSuccess(K result);

        void onCancel();

        void onError(FacebookException error);
    }
}
