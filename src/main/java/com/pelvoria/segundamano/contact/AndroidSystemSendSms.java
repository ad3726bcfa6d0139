/*
 * Sends an SMS by starting the activity for an intent built by SmsIntent, using a weakly held
 * context; sendSms delegates with a null message.
 */
package com.pelvoria.segundamano.contact;

import android.content.Context;
import android.content.Intent;

import com.pelvoria.segundamano.contact.intent.SmsIntent;

import io.reactivex.Completable;

import java.lang.ref.WeakReference;

public class AndroidSystemSendSms implements SendSmsDataSource {

    private WeakReference<Context> contextRef;

    public AndroidSystemSendSms(WeakReference<Context> contextRef) {
        this.contextRef = contextRef;
    }

    /**
     * defer with fromAction postpones reading the context and starting the activity until
     * subscription, and each subscription starts it again.
     */
    private Completable startIntent(Intent intent) {
        return Completable.defer(() -> Completable.fromAction(() -> contextRef.get().startActivity(intent)));
    }

    @Override
    public Completable sendSms(String phoneNumber) {
        return sendSmsWithText(phoneNumber, null);
    }

    @Override
    public Completable sendSmsWithText(String phoneNumber, String message) {
        // The intent is built at call time, before subscription.
        Intent smsIntent = SmsIntent.createSmsIntent(phoneNumber, message);
        return startIntent(smsIntent);
    }
}
