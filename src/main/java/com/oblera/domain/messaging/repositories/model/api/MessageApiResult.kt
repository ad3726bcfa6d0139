/*
 * Represents one chat message parsed by Gson, where direction, read flags and attachments may all
 * be null; the helper methods turn these into plain booleans.
 */
package com.oblera.domain.messaging.repositories.model.api

import com.google.gson.annotations.SerializedName

class MessageApiResult(
        @SerializedName("date") val date: String?,
        @SerializedName("id") val id: String,
        @SerializedName("outgoing") val isDirectionOut: Boolean?,
        @SerializedName("partnerRead") val isPartnerRead: Boolean?,
        @SerializedName("read") val isRead: Boolean?,
        @SerializedName("text") val text: String?,
        @SerializedName("type") val type: String?,
        @SerializedName("attachments") val attachments: List<AttachmentApiResult>?,
        val typeAttributes: Map<String, String>?,
        @SerializedName("clientMessageId") val clientId: String?) {

    fun hasAttachments(): Boolean = attachments?.isNotEmpty() ?: false

    /**
     * A null direction counts as not incoming, so this returns false, just as hasAttachments
     * returns false for a null list.
     */
    fun isDirectionIn(): Boolean = isDirectionOut?.not() ?: false
}
