/*
 * Wraps the device token in a Single; Single.just reads it when this method runs, not on
 * subscribe.
 */
package com.oblera.domain.messaging.ui.notification

import com.oblera.domain.messaging.notifications.DeviceTokenProvider
import com.oblera.knocker.android.Knocker

import io.reactivex.Single

class MessagingKnockerDeviceTokenProvider : DeviceTokenProvider {

    override fun provideDeviceToken(): Single<String> {
        return Single.just(Knocker.getToken())
    }
}
