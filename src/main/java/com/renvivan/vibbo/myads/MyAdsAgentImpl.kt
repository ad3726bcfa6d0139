/*
 * Serves the user's ads page by page from a cache and the network, renews ads, and records
 * deletions. getMyAds emits the cached page first, then the network page, which also refills the
 * cache. Ads whose ids were passed to saveAdDeleted are filtered out of both emissions before
 * mapping to MyAdsPage.
 */
package com.renvivan.vibbo.myads

import com.renvivan.vibbo.myads.datasource.api.AdvertisementsApi
import com.renvivan.vibbo.myads.datasource.api.MyAdsApi
import com.renvivan.vibbo.myads.datasource.api.model.MyAdsResponse
import com.renvivan.vibbo.myads.datasource.api.model.MyAdsResponseItem
import com.renvivan.vibbo.myads.datasource.cache.MyAdsCache
import com.renvivan.vibbo.myads.datasource.cache.MyAdsDeleted

import io.reactivex.Completable
import io.reactivex.Observable

import java.net.HttpURLConnection
import java.util.concurrent.TimeoutException

internal class MyAdsAgentImpl(
    private val api: MyAdsApi,
    private val advertisementsApi: AdvertisementsApi,
    private val cache: MyAdsCache,
    private val myAdsDeleted: MyAdsDeleted,
    private val originId: String
) : MyAdsAgent {

    private fun checkAdNotDeleted(response: MyAdsResponseItem): Boolean {
        return !myAdsDeleted.contains(response.adId)
    }

    override fun getMyAds(offset: Int, num: Int, refresh: Boolean): Observable<MyAdsPage> {
        if (refresh) {
            // The cache is cleared before the cache query below is built, so a refresh reads an
            // emptied cache.
            cache.clear()
        }

        // A failing cache read completes instead of erroring, leaving only the network result.
        val cacheResponse = this.cache.getMyAds(offset, num).onErrorComplete()

        val responseSource = this.api.getMyAds(navOffset = offset, adsPage = num, originId = originId)
            .doOnSuccess { cache.populate(it) }

        // concat subscribes to the network only after the cache source completes, so callers can
        // get two pages: cached, then fresh. The result selector pairs each response with its
        // filtered list, keeping the response's pagination total.
        return Observable.concat(cacheResponse.toObservable(), responseSource.toObservable())
            .flatMap({ this.filterAdsNotDeleted(it) },
                { myAdsResponse, list -> createMyAdsResponse(myAdsResponse, list) })
    }

    private fun filterAdsNotDeleted(response: MyAdsResponse): Observable<List<MyAdsResponseItem>> {
        return Observable.fromIterable(response.ads)
            .filter { this.checkAdNotDeleted(it) }
            .toList()
            .toObservable()
    }

    private fun createMyAdsResponse(
        response: MyAdsResponse,
        list: List<MyAdsResponseItem>
    ): MyAdsPage {
        return MyAdsPage(response.pagination.total, MyAdsMapper.toMyAdsDomain(list))
    }

    override fun renewAd(adId: String): Completable {
        return this.advertisementsApi
            .renewAd(adId)
            .map { response ->
                when {
                    // Only 201 counts as success; 504 becomes TimeoutException, and any other code
                    // becomes an Exception with the HTTP message.
                    response.isSuccessful && response.code() == HttpURLConnection.HTTP_CREATED -> response
                    response.code() == HttpURLConnection.HTTP_GATEWAY_TIMEOUT -> throw TimeoutException()
                    else -> throw Exception(response.message())
                }
            }
            .toCompletable()
    }

    override fun saveAdDeleted(adId: String) {
        myAdsDeleted.add(adId)
    }
}
