/*
 * Declares the Retrofit inbox endpoints, each under api/hal/{userId}: listing conversations with
 * paging parameters, checking a list of conversation ids, creating a conversation and deleting
 * one. All of them return RxJava Observables. Only delete wraps the raw Response, so the caller
 * reads its status code and body itself.
 */
package com.oblera.domain.messaging.repositories.source.inbox

import com.oblera.domain.messaging.repositories.model.api.CheckConversationApiResult
import com.oblera.domain.messaging.repositories.model.api.CreateConversationApiResult
import com.oblera.domain.messaging.repositories.model.api.InboxApiResult
import com.oblera.domain.messaging.repositories.source.inbox.request.CreateConversationRequest

import io.reactivex.Observable

import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface InboxApiRest {

    @GET("api/hal/{userId}/conversations?presenceStatus=true")
    fun inboxConversationList(
            @Path("userId")
            userId: String,
            @QueryMap
            parameters: Map<String, String>): Observable<InboxApiResult>

    /**
     * The body is the list of conversation ids to check, serialized by the configured converter.
     */
    @POST("api/hal/{userId}/conversations/check")
    fun checkConversations(@Path("userId")
                           userId: String,
                           @Body
                           conversations: List<String>): Observable<CheckConversationApiResult>

    @POST("api/hal/{userId}/conversations")
    fun createConversation(@Path("userId")
                           userId: String,
                           @Body request: CreateConversationRequest): Observable<CreateConversationApiResult>

    @DELETE("api/hal/{userId}/conversations/{conversationId}")
    fun deleteConversation(@Path("userId")
                           userId: String,
                           @Path("conversationId")
                           conversationId: String,
                           @Query("bulkRequestId")
                           bulkRequestId: String?): Observable<Response<ResponseBody>>
}
