package com.oblera.domain.messaging

import com.oblera.domain.messaging.model.ItemDataUi

import io.reactivex.Observable

/** The app's source of the items (ads) that conversations are about, looked up by their ids. */
interface AdProvider<T : ItemDataUi> {

    fun provideAdsFromList(ids: List<String>): Observable<List<T>>
}
