/*
 * Gson wrapper of message templates; the results list may be null.
 */
package com.oblera.domain.messaging.repositories.model.api

import com.google.gson.annotations.SerializedName

class MessageTemplateListApiResult(@SerializedName("results") val results: List<MessageTemplateApiResult>?)
