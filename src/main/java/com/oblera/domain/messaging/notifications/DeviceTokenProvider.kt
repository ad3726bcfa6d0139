package com.oblera.domain.messaging.notifications

import io.reactivex.Single

/** The push token of this device. */
interface DeviceTokenProvider {
    fun provideDeviceToken(): Single<String>
}
