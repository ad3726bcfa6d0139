package com.oblera.domain.messaging.repositories.source.push

import io.reactivex.Observable

interface RegisterDeviceDataSource {

    fun registerDevice(request: RegisterDeviceRequest): Observable<RegisterDeviceDTO> = Observable.empty()

    fun populate(registerDeviceDTO: RegisterDeviceDTO) {}
}
