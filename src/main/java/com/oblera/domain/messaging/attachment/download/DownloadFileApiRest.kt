package com.oblera.domain.messaging.attachment.download

import io.reactivex.Observable

import okhttp3.ResponseBody

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming

/**
 * Retrofit 2 interface definition for App server related files REST service
 */
interface DownloadFileApiRest {

    /**
     * Call to file download endpoint
     *
     * @param userId     The user id
     * @param objectPath path of the object to be downloaded
     */
    @Streaming
    @GET("api/hal/{userId}/attachments/access")
    fun getFile(@Path("userId") userId: String,
                @Query("objectPath") objectPath: String): Observable<ResponseBody>

}
