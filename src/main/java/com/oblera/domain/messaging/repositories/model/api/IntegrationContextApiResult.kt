/*
 * Gson shape of an ongoing integration. Its status decides whether it is completed, and its
 * actions are handed out as an empty list rather than null.
 */
package com.oblera.domain.messaging.repositories.model.api

import com.google.gson.annotations.SerializedName

/** An integration going on in a conversation, with the actions it offers. */
class IntegrationContextApiResult(
        @SerializedName("name") val integrationName: String?,
        @SerializedName("status") val status: String?,
        @SerializedName("actions") private val actions: List<IntegrationActionApiResult>?) {

    /**
     * The comparison ignores case, so "completed" also counts as done. A null status counts as not
     * completed, because the equals call returns false for null.
     */
    val isNotCompleted: Boolean
        get() = !"COMPLETED".equals(status, ignoreCase = true)

    val actionApiResults: List<IntegrationActionApiResult>
        get() = actions ?: emptyList()
}

class IntegrationActionApiResult(
        @SerializedName("label") val label: String?,
        @SerializedName("href") val href: String?)
