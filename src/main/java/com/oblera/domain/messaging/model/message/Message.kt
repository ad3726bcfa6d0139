/*
 * Models a chat message as a Parcelable whose status is a mutable integer code. The default
 * methods turn that code into named states, so callers test states rather than raw numbers. Only
 * the two setters write status, to 5 or 1.
 */
package com.oblera.domain.messaging.model.message

import android.os.Parcelable
import com.oblera.domain.messaging.utils.isNotEmpty
import java.util.Date

interface Message : Parcelable {
    val id: Long
    val conversation: Long
    val clientId: String?
    val type: String?
    var status: Int
    val sendDate: Date?
    val messageServerId: String?
    val text: String?
    val typeAttributes: Map<String, String>?
    val isDirectionIn: Boolean
    val isFirst: Boolean
    val isSameTimeline: Boolean
    val isSameGroup: Boolean
    /**
     * Returns false unless an implementation overrides it.
     */
    fun hasAttachment(): Boolean = false
    val loadPrevious: Boolean

    /**
     * An id of zero or below counts as not yet assigned.
     */
    fun hasId(): Boolean = id > 0
    fun hasServerId(): Boolean = messageServerId.isNotEmpty()

    fun setStatusCreated() { status = 5 }
    fun setStatusSending() { status = 1 }

    fun isStatusFailed(): Boolean = status == -1
    fun isNonStatusFailed(): Boolean = !isStatusFailed()

    /**
     * Status 3 passes both this check and isRead, while status 4 (marking read) fails this check.
     */
    fun isInServer(): Boolean = status == 2 || status == 3
    fun isMarkingRead(): Boolean = status == 4
    fun isNonMarkingRead(): Boolean = !isMarkingRead()

    fun isRead(): Boolean = status == 3
    fun isNonRead(): Boolean = !isRead()
    fun isReadOrMarkingRead(): Boolean = isRead() || isMarkingRead()
    fun isNonReadAndNonMarkingRead(): Boolean = isNonRead() && isNonMarkingRead()

    fun isSending(): Boolean = status == 1
    fun isNonSending(): Boolean = !isSending()

    fun isCreated(): Boolean = status == 5
    /**
     * Status 5 or 1 passes, so it covers both setter results.
     */
    fun isCreatedOrSending(): Boolean = isSending() || isCreated()

    fun isDirectionOut(): Boolean = !isDirectionIn
}
