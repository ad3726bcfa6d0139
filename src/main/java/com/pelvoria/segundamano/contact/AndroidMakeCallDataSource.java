/*
 * Starts the activity from the intent CallIntent builds for a phone number, using a weakly held
 * context. The context is looked up only when the returned Completable is subscribed, not when
 * makeCall runs.
 */
package com.pelvoria.segundamano.contact;

import android.content.Context;

import com.pelvoria.segundamano.contact.intent.CallIntent;

import io.reactivex.Completable;

import java.lang.ref.WeakReference;

public class AndroidMakeCallDataSource implements MakeCallDataSource {

    private WeakReference<Context> contextRef;

    public AndroidMakeCallDataSource(WeakReference<Context> contextRef) {
        this.contextRef = contextRef;
    }

    @Override
    public Completable makeCall(String phoneNumber) {
        return Completable.fromAction(() -> contextRef.get().startActivity(CallIntent.create(phoneNumber)));
    }
}
