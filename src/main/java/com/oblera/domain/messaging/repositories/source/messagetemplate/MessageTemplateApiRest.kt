/*
 * Retrofit definition of the follow-up templates endpoint: the user and conversation ids fill the
 * path, and the other values go in the query.
 */
package com.oblera.domain.messaging.repositories.source.messagetemplate

import com.oblera.domain.messaging.repositories.model.api.MessageTemplateListApiResult
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface MessageTemplateApiRest {

    /**
     * Retrofit drops the locale and clickedId query values when they are null.
     */
    @GET("api/hal/{userId}/conversations/{conversationId}/followups")
    fun getMessageTemplateList(
        @Path("userId") userId: String,
        @Path("conversationId") conversationId: String,
        @Query("messageId") messageId: String,
        @Query("locale") language: String?,
        @Query("clickedId") templateId: String?
    ): Observable<MessageTemplateListApiResult>
}
