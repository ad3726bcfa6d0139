/*
 * Gson shapes of the server configuration: the MIME types the image service accepts, split into
 * images and documents, and the list of offered integrations. Any list, and any entry in it, may
 * be null.
 */
package com.oblera.domain.messaging.repositories.model.api

import com.google.gson.annotations.SerializedName

/** What the server lets the app attach, and the integrations it offers. */
class ConfigurationApiResult(
        @SerializedName("imageService") val imageServiceConfiguration: ImageServiceConfigurationApiResult?,
        @SerializedName("integrations") val integrationApiResultList: List<IntegrationApiResult?>?)

/**
 * Both lists hold MIME type entries, and Gson may leave either list null.
 */
class ImageServiceConfigurationApiResult(
        @SerializedName("images") val images: List<MimeTypeApiResult?>?,
        @SerializedName("documents") val documents: List<MimeTypeApiResult?>?)

class MimeTypeApiResult(@SerializedName("mimeType") val mimeType: String?)
