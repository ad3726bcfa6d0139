/*
 * Produces a message id by adding a fixed offset of 36,500 days (3,153,600,000,000 ms) to the last
 * message date the DAO reports for a timestamp.
 */
package com.oblera.domain.messaging.action

import com.oblera.domain.messaging.database.dao.message.GetMessageDAO
import com.oblera.domain.messaging.utils.Mockable
import java.util.concurrent.TimeUnit

@Mockable
open class GenerateNewMessageTimestampId(private val messageDAO: GetMessageDAO) {

    internal val oneHundredYearsInMilliseconds: Long = TimeUnit.DAYS.toMillis((365 * 100).toLong())


    fun execute(timestamp: Long): Long {
        return messageDAO.lastMessageDate(timestamp) + oneHundredYearsInMilliseconds
    }

}
