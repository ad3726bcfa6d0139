/*
 * Obtains a registration token from InstanceID for the stored authorized entity and the "GCM"
 * scope, and exposes it to callers through provideDeviceToken as an rx Observable.
 */
package com.oblera.domain.messaging.notifications.gcm;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

import rx.Observable;
import rx.functions.Func0;

public class AndroidDeviceTokenProvider implements DeviceTokenProvider {

    private static final String GCM_MESSAGING_SCOPE = "GCM";

    private final Context applicationContext;
    private final String authorizedEntity;

    public AndroidDeviceTokenProvider(Context applicationContext, String authorizedEntity) {
        this.applicationContext = applicationContext;
        this.authorizedEntity = authorizedEntity;
    }

    @Override
    public Observable<String> provideDeviceToken() {
        // The lookup runs inside the Func0's call(), not when provideDeviceToken is invoked. An
        // IOException, including the main-thread refusal, is handed to Observable.a instead of
        // being thrown.
        return Observable.a(new Func0<Observable<String>>() {
            @Override
            public Observable<String> call() {
                try {
                    String registrationToken = getRegistrationToken();
                    return Observable.a(registrationToken);
                } catch (IOException e) {
                    return Observable.a(e);
                }
            }
        });
    }

    final String getRegistrationToken() throws IOException {
        // Refuses to run on the Android main thread by throwing IOException("MAIN_THREAD"), so the
        // token must be requested from a background thread.
        if (isMainThread()) {
            throw new IOException("MAIN_THREAD");
        }
        InstanceID instanceID = InstanceID.b(applicationContext);
        return instanceID.a(authorizedEntity, GCM_MESSAGING_SCOPE);
    }

    private boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
