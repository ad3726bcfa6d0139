package com.oblera.domain.messaging.repositories.source.unreadcounter

import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Path

interface UnreadCounterApiRest {

    @GET("api/hal/{userId}/conversations/unread")
    fun getUnreadCounter(@Path("userId") userId: String): Observable<UnreadCounterApiResult>
}

/** {"unreadMessages": n} */
data class UnreadCounterApiResult(val unreadMessages: Long = 0)
