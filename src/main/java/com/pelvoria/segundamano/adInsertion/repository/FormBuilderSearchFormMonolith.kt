/*
 * Retrofit service declaring a GET to forms/search that yields the form as an RxJava 2 Single.
 */
package com.pelvoria.segundamano.adInsertion.repository

import com.oblera.formrepository.entities.FormResourceDto

import io.reactivex.Single

import retrofit2.http.GET

interface FormBuilderSearchFormMonolith {
    @GET("forms/search")
    fun getForm(): Single<FormResourceDto>
}
