package com.oblera.domain.messaging.repositories.source.push

import io.reactivex.Observable

interface UnregisterDeviceDataSource {

    fun unregisterDevice(request: UnregisterDeviceRequest): Observable<UnregisterDeviceDTO> = Observable.empty()

    fun populate(unregisterDeviceDTO: UnregisterDeviceDTO) {}
}
