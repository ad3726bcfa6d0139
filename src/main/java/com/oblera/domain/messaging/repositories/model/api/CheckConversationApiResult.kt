package com.oblera.domain.messaging.repositories.model.api

import com.google.gson.annotations.SerializedName

/**
 * Holds the deleted conversation ids parsed by Gson. A missing or null field reads as an empty
 * list.
 */
data class CheckConversationApiResult(@SerializedName("deletedConversations") private val apiResult: List<String>? = null) {
    val deleteConversations: List<String>
        get() {
            return apiResult?.run { this } ?: emptyList()
        }
}
