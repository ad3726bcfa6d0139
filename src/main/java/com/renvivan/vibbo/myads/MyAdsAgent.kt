/*
 * Contract that loads ads page by page as an Observable, records a deleted ad, and renews an ad as
 * a Completable.
 */
package com.renvivan.vibbo.myads

import io.reactivex.Completable
import io.reactivex.Observable

interface MyAdsAgent {
    fun getMyAds(page: Int, pageSize: Int, refresh: Boolean = false): Observable<MyAdsPage>
    fun saveAdDeleted(adId: String)
    fun renewAd(adId: String): Completable
}
