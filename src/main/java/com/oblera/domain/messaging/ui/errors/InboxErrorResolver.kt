/*
 * Shows an inbox screen's error. When online, a login error asks the user to log in and anything
 * else shows the mapped message. When offline, a message appears only if isShowErrorOffline is
 * set.
 */
package com.oblera.domain.messaging.ui.errors

import com.oblera.domain.messaging.MessagingException
import com.oblera.domain.messaging.ui.presenters.InboxPresenter

class InboxErrorResolver : ErrorResolver<InboxPresenter.Ui>() {
    override fun displayError(messagingException: MessagingException, ui: InboxPresenter.Ui) {
        if (ui.connectivityManager().isOnline()) {
            when {
                messagingException.isLoginError() -> ui.loginRequired()
                else -> ui.showGenericErrorMessage(messagingException.getStringResource())
            }
        } else if (messagingException.isShowErrorOffline) {
            ui.showActionNotAvailableWhileOffline()
        }
    }
}
