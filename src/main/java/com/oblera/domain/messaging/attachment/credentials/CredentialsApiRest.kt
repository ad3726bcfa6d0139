package com.oblera.domain.messaging.attachment.credentials

import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface CredentialsApiRest {

    /**
     * Credentials to upload one file of the given content type: where to send it (uploadUrl) and
     * the form fields to send with it.
     */
    @GET("api/hal/{userId}/attachments/credentials")
    fun getCredentials(@Path("userId") userId: String,
                       @Query("contentType") contentType: String?): Observable<GetCredentialsResponse>
}
