/*
 * Retrofit endpoints for a user's conversation messages. They cover listing messages in two ways,
 * posting a reply, and marking one message or a whole conversation as read. The read calls return
 * the raw Response so callers can check the status without a parsed body.
 */
package com.oblera.domain.messaging.repositories.source.message

import com.oblera.domain.messaging.repositories.model.api.ConversationMessagesApiResult
import com.oblera.domain.messaging.repositories.model.api.MessageApiResult
import com.oblera.domain.messaging.repositories.model.api.ReadMessage

import io.reactivex.Observable

import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.QueryMap

interface MessageApiRest {

    /**
     * Lists messages by conversation id. Each entry in params becomes a query parameter.
     */
    @GET("api/hal/{userId}/conversations/{conversationId}/messages")
    fun getConversationMessages(
        @Path("userId") userId: String,
        @Path("conversationId") conversationId: String,
        @QueryMap params: Map<String, String>?
    ): Observable<ConversationMessagesApiResult>

    /**
     * Lists the same kind of result without a conversation id, addressing it by item type, item id
     * and partner id.
     */
    @GET("api/hal/{userId}/conversations/{itemType}/{itemId}/{partnerId}/messages")
    fun getConversationMessages(
        @Path("userId") userId: String,
        @Path("itemType") itemType: String,
        @Path("itemId") itemId: String,
        @Path("partnerId") partnerId: String,
        @QueryMap params: Map<String, String>?
    ): Observable<ConversationMessagesApiResult>

    /**
     * Posts the reply body to the conversation and emits the created message as a
     * MessageApiResult.
     */
    @POST("api/hal/{userId}/conversations/{conversationId}/messages")
    fun replyMessage(
        @Path("userId") userId: String,
        @Path("conversationId") conversationId: String,
        @Body replyMessageApiRequest: ReplyMessageApiRequest
    ): Observable<MessageApiResult>

    /**
     * Marks one message as read, sending a ReadMessage body.
     */
    @PUT("api/hal/{userId}/conversations/{conversationId}/messages/{messageId}/read")
    fun setMessageAsRead(
        @Path("userId") userId: String,
        @Path("conversationId") conversationId: String,
        @Path("messageId") messageId: String,
        @Body readMessage: ReadMessage
    ): Observable<Response<ResponseBody>>

    /**
     * Marks the whole conversation as read with no request body.
     */
    @PUT("api/hal/{userId}/conversations/{conversationId}/read")
    fun setConversationAsRead(
        @Path("userId") userId: String,
        @Path("conversationId") conversationId: String
    ): Observable<Response<ResponseBody>>
}
