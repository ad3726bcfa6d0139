package com.oblera.domain.messaging.repositories.source.location

import com.oblera.domain.messaging.repositories.model.api.LocationApiResult

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Query

/** The geocoding service: the address of a "lat,lng" position. */
interface LocationApiRest {

    @GET("maps/api/geocode/json")
    fun getLocation(@Query("latlng") latLng: String, @Query("key") key: String?): Observable<LocationApiResult>
}
