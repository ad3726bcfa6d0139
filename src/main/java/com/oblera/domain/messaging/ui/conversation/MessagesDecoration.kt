/*
 * Sets the vertical spacing of message rows and tells each message renderer how to draw itself
 * relative to its neighbours. For each laid-out child that is a message, it reads the model's
 * timeline and group flags and compares the message with the one at the previous position to
 * decide whether it starts a group. It then sets the top gap and calls decorateView with the
 * result. Header, footer and views without a position are skipped before any model is read.
 */
package com.oblera.domain.messaging.ui.conversation

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.oblera.domain.messaging.action.UpdateMessageTimelineAndGroup
import com.oblera.domain.messaging.database.model.MessageModel
import com.oblera.domain.messaging.model.message.Message
import com.oblera.domain.messaging.ui.conversation.renderers.AbstractMessageRenderer

internal class MessagesDecoration(private val messagesAdapter: MessagesAdapter, private val updateMessageTimelineAndGroup: UpdateMessageTimelineAndGroup) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)

        // Returning here keeps the forced get below away from positions that hold no message,
        // including views that have no adapter position.
        if (position == RecyclerView.NO_POSITION ||
                messagesAdapter.isHeaderPositionAndHasHeader(position) ||
                messagesAdapter.isFooterPositionAndHasFooter(position)) {
            return
        }

        val holder = parent.getChildViewHolder(view)

        if (holder is AbstractMessageRenderer<*>) {
            val model = messagesAdapter[position]!!
            val timeline = model.isSameTimeline
            val group = model.isSameGroup
            val first: Boolean
            val previousPosition = position - 1
            val firstElementOfTheList = previousPosition < 0
            // Position 0 is always first. Elsewhere a message is first only when
            // UpdateMessageTimelineAndGroup reports a different group from the previous message
            // and the model is marked isFirst, e.g. position 5 with isFirst true after a message
            // from another group gives true.
            first = if (!firstElementOfTheList) {
                updateMessageTimelineAndGroup.isNotSameGroup(messagesAdapter[previousPosition] as MessageModel,
                        model) && model.isFirst
            } else {
                true
            }

            // A grouped message sits flush against the one above with a top of 0, and the others
            // get 8 pixels. The last element without header and footer gets no top offset.
            if (messagesAdapter.isLastElementWithoutHeaderAndFooter(position).not()) {
                outRect.top = if (group) {
                    0
                } else {
                    8
                }
            }
            val abstractRenderer = holder as AbstractMessageRenderer<Message>
            // The last flag is true only for an outgoing message at position 0.
            abstractRenderer.decorateView(
                    group,
                    model,
                    timeline,
                    first,
                    firstElementOfTheList && model.isDirectionOut()
            )
        }
    }
}
