package com.oblera.domain.messaging.rtm.source

import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

interface XmppCredentialsApiRest {

    @POST("api/hal/{userId}/xmpp/credentials")
    fun getCredentials(@Path("userId") userId: String,
                       @Body body: RtmCredentialsBody): Observable<XmppCredentialsApiResult>
}
