/*
 * Turns each received broadcast into one of two delegate callbacks, chosen by the boolean extra
 * "userInfoLoaded". The delegate is fixed at construction and is called once per broadcast.
 */
package com.pelvoria.segundamano.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UserInfoReceiver extends BroadcastReceiver {

    UserInfoReceiverDelegate delegate;

    public UserInfoReceiver(UserInfoReceiverDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra defaults to false, so a broadcast without it counts as not loaded.
        if (intent.getBooleanExtra("userInfoLoaded", false)) {
            delegate.onUserInfoLoaded();
        } else {
            delegate.onUserInfoNotLoaded();
        }
    }
}
