/*
 * Keeps ad items in one shared in-memory map keyed by adId, in insertion order, plus the last
 * reported total. populate merges pages in, getMyAds slices a page back out, and clear resets
 * both.
 */
package com.renvivan.vibbo.myads.datasource.cache

import com.renvivan.vibbo.myads.datasource.api.model.MyAdsResponse
import com.renvivan.vibbo.myads.datasource.api.model.MyAdsResponseItem
import com.renvivan.vibbo.myads.datasource.api.model.MyAdsResponsePagination
import io.reactivex.Maybe
import io.reactivex.Single

internal object MyAdsCache {
    private val map = linkedMapOf<String, MyAdsResponseItem>()
    private var total = 0

    private fun isValidMyAdsResponse(response: MyAdsResponse) = response.ads.isNotEmpty()

    fun getMyAds(offset: Int, numberOfAds: Int): Maybe<MyAdsResponse> =
        Single.fromCallable {
            // offset is a page index: offset 2 with 10 per page needs 30 cached items and returns
            // indices 20 to 29. With too few items, the Maybe errors instead of completing empty.
            if (map.size < (offset * numberOfAds) + numberOfAds)
                throw IndexOutOfBoundsException()
            else
                MyAdsResponse(
                    ads = ArrayList(map.values).subList(
                        (offset * numberOfAds), (offset * numberOfAds) + numberOfAds
                    ),
                    pagination = MyAdsResponsePagination(total)
                )
        }.filter(::isValidMyAdsResponse)

    fun populate(myAdsResponse: MyAdsResponse) {
        myAdsResponse.ads.forEach {
            map[it.adId] = it
        }
        total = myAdsResponse.pagination.total
    }

    fun clear() {
        map.clear()
        total = 0
    }
}
