/*
 * Adds attachment queries to Message, and each query returns false or null when there is no
 * attachment.
 */
package com.oblera.domain.messaging.model

import com.oblera.domain.messaging.model.message.Message
import com.oblera.domain.messaging.utils.isNotNull
import java.io.File

interface MessageWithAttachment : Message {
  val attachment: AttachmentTypeWrapper?

  override fun hasAttachment(): Boolean = attachment.isNotNull()

  fun hasFile(): Boolean = attachment?.hasFile() ?: false

  val isAttachmentStatusErrorPermission: Boolean
    get() = attachment?.isStatusErrorPermission() ?: false

  fun nonHasAttachment(): Boolean = !hasAttachment()

  /**
   * Returns orGenerateFile only after hasFile is true, and otherwise returns null.
   */
  val file: File?
    get() = if (hasFile()) attachment?.orGenerateFile else null
}
