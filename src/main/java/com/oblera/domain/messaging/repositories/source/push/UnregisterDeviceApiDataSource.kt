package com.oblera.domain.messaging.repositories.source.push

import io.reactivex.Observable

/** A 2xx answer means the device no longer receives the user's pushes. */
class UnregisterDeviceApiDataSource(private val unregisterDeviceApiRest: UnregisterDeviceApiRest) : UnregisterDeviceDataSource {

    override fun unregisterDevice(request: UnregisterDeviceRequest): Observable<UnregisterDeviceDTO> =
            unregisterDeviceApiRest.unregisterDevice(request.userId, request.token, request.deviceType)
                    .map { UnregisterDeviceDTO(request.userId, request.token, it.isSuccessful) }
}
