package com.oblera.domain.messaging.repositories.model.api

import com.google.gson.annotations.SerializedName

/** The partner's presence and real-time address as the server last saw them. */
class RealTimeContextApiResult(
        @SerializedName("presenceStatus") val presenceStatus: String?,
        @SerializedName("jid") val jid: String?)
