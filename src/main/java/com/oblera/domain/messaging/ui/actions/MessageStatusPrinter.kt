/*
 * Renders one message into a MessagePresenter.Ui: its text, its send time, then an error view and
 * status label chosen by the numeric status. Finally it releases one count of a test idling
 * resource.
 */
package com.oblera.domain.messaging.ui.actions

import androidx.test.espresso.idling.CountingIdlingResource

import com.oblera.domain.messaging.model.message.Message
import com.oblera.domain.messaging.ui.R
import com.oblera.domain.messaging.ui.presenters.MessagePresenter
import com.oblera.domain.messaging.utils.IdlingResourcesManager
import com.oblera.domain.messaging.utils.MessagingElapsedTimeDisplay

class MessageStatusPrinter (
    private val elapsedTimeDisplay: MessagingElapsedTimeDisplay,
    private val idling: CountingIdlingResource = IdlingResourcesManager.messageStatusPrinter
) {
    fun showStatus(message: Message, ui: MessagePresenter.Ui) {
        ui.showMessage(message.text.orEmpty())
        // sendDate must be non-null or this throws.
        ui.assignTimeToView(elapsedTimeDisplay.elapsedTimeToHTMLString(message.sendDate!!))

        // Statuses 0 and 4, and any status not listed, only hide the error view and set no status
        // label.
        when (message.status) {
            -1 -> {
                ui.showErrorView()
                ui.showMessageStatus(R.string.mc_failed, true)
            }
            0, 4 -> ui.hideErrorView()
            1, 5 -> {
                ui.hideErrorView()
                ui.showMessageStatus(R.string.mc_message_view_sending)
            }
            2 -> {
                ui.hideErrorView()
                ui.showMessageStatus(R.string.mc_sent)
            }
            3 -> {
                ui.hideErrorView()
                ui.showMessageStatus(R.string.mc_seen)
            }
            else -> ui.hideErrorView()
        }
        // Checking isIdleNow first keeps the counter from going below zero, which would make
        // CountingIdlingResource throw.
        if (!idling.isIdleNow) {
            idling.decrement()
        }
    }
}
