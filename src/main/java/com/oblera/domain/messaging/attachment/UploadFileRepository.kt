/*
 * Uploads a file with the given credentials by running a single query over upload data sources
 * through a shared repository pattern. The path-URL constructor builds one API data source whose
 * REST interface comes from a RestBuilder for that path.
 */
package com.oblera.domain.messaging.attachment

import com.oblera.domain.messaging.attachment.credentials.CredentialsDTO
import com.oblera.domain.messaging.attachment.upload.ApiClientUploadFileDataSource
import com.oblera.domain.messaging.attachment.upload.UploadFileApiRest
import com.oblera.domain.messaging.attachment.upload.UploadFileDTO
import com.oblera.domain.messaging.attachment.upload.UploadFileDataSource
import com.oblera.domain.messaging.base.MessagingRepositoryPattern
import com.oblera.domain.messaging.base.api.RestBuilder

import io.reactivex.Single

import java.io.File

import okhttp3.OkHttpClient

class UploadFileRepository(
    private val dataSources: List<UploadFileDataSource>,
    private val repositoryPattern: MessagingRepositoryPattern
) {

    constructor(pathUrl: String, repositoryPattern: MessagingRepositoryPattern) : this(
        listOf(
            ApiClientUploadFileDataSource(
                object : RestBuilder(pathUrl) {
                    // The client is a default OkHttpClient built with no extra settings, so the
                    // REST builder gets no interceptors or timeouts from here.
                    override fun provideOkHttpClient(): OkHttpClient =
                        OkHttpClient.Builder().build()
                }.build(UploadFileApiRest::class.java)
            )
        ),
        repositoryPattern
    )

    fun uploadFile(
        credentialsDTO: CredentialsDTO,
        file: File
    ): Single<UploadFileDTO> = repositoryPattern.executeSingleQuery(dataSources) { dataSource ->
        dataSource.uploadFile(credentialsDTO, file)
    }
}
