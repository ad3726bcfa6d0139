/*
 * Marks each message in a list with whether it shares a group and a timeline with the message
 * after it, by comparing send dates against a minute window. execute pairs each message with its
 * successor and feeds both to isSameGroup and isSameTimeline, which both go through isSame. The
 * two Calendar fields are overwritten on every isSame call.
 */
package com.oblera.domain.messaging.action

import com.oblera.domain.messaging.database.model.MessageModel
import com.oblera.domain.messaging.model.message.Message

import java.util.Calendar

class UpdateMessageTimelineAndGroup(
        private val previousMessageCalendar: Calendar = Calendar.getInstance(),
        private val currentMessageCalendar: Calendar = Calendar.getInstance()) {

    fun execute(messagesList: List<MessageModel>): List<MessageModel> {
        messagesList.forEachIndexed { index, message ->

            val nextMessage = nextMessage(index, messagesList)

            // The successor is passed as previousMessage; for the last message it is null, so both
            // flags come out false.
            val isSameGroup = isSameGroup(message, nextMessage)
            val isSameTimeline = isSameTimeline(message, nextMessage)
            message.setTimeAndGroupInfo(isSameGroup, isSameTimeline)
        }

        // Returns the same list instance, whose elements were updated in place.
        return messagesList
    }

    fun isNotSameGroup(message: Message, previousMessage: Message): Boolean {
        return !isSameGroup(message, previousMessage)
    }

    fun isSameGroup(message: Message?, previousMessage: Message?): Boolean {
        return isSame(message, previousMessage, MAX_SAME_GROUP_MINUTES, true)
    }

    fun isSameTimeline(message: Message?, previousMessage: Message?): Boolean {
        return isSame(message, previousMessage, MAX_SAME_TIMELINE_MINUTES, false)
    }

    /**
     * True only when both send dates exist, the directions match (group check only), the first
     * message is not of type INTEGRATION, and its date is at most maxMinutes after the other's.
     * Example: other at 10:00 with the group window of 2 gives 10:02, so 10:02 passes and 10:03
     * fails.
     */
    private fun isSame(message: Message?, previousMessage: Message?, maxMinutes: Int, comparePos: Boolean): Boolean = message?.sendDate != null && previousMessage?.sendDate != null
            && (!comparePos || message.isDirectionIn == previousMessage.isDirectionIn)
            && message.type != "INTEGRATION"
            && ((previousMessage?.sendDate?.let {
        previousMessageCalendar.time = it
        previousMessageCalendar.add(Calendar.MINUTE, maxMinutes)
        message?.sendDate?.let { currentMessageCalendar.time = it }
        !currentMessageCalendar.after(previousMessageCalendar)
    } == true))

    private fun nextMessage(index: Int, messagesList: List<MessageModel>): MessageModel? {
        return if (index + 1 < messagesList.size && messagesList.size > 1 && index >= 0)
                messagesList[index + 1] else null
    }

    companion object {
        const val MAX_SAME_GROUP_MINUTES = 2
        const val MAX_SAME_TIMELINE_MINUTES = 60
    }

}
