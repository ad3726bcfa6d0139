package com.oblera.domain.messaging.repositories.source.push

import io.reactivex.Observable

/** A 2xx answer means the device is registered. */
class RegisterDeviceApiDataSource(private val registerDeviceApiRest: RegisterDeviceApiRest) : RegisterDeviceDataSource {

    override fun registerDevice(request: RegisterDeviceRequest): Observable<RegisterDeviceDTO> =
            registerDeviceApiRest.registerDevice(request.userId, request)
                    .map { RegisterDeviceDTO(request.userId, request.token, it.isSuccessful) }
}
