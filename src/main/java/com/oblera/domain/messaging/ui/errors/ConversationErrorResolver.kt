/*
 * Shows a conversation screen's error according to connectivity and the exception's kind.
 */
package com.oblera.domain.messaging.ui.errors

import com.oblera.domain.messaging.MessagingException
import com.oblera.domain.messaging.ui.presenters.ConversationPresenter

class ConversationErrorResolver : ErrorResolver<ConversationPresenter.Ui>() {
    override fun displayError(messagingException: MessagingException, ui: ConversationPresenter.Ui) {
        // When online, a login error wins over an unsupported-file error, which wins over the
        // generic message. When offline, a message appears only if isShowErrorOffline is set, and
        // otherwise nothing is shown.
        if (ui.connectivityManager().isOnline()) {
            when {
                messagingException.isLoginError() -> ui.loginRequired()
                messagingException.isFileNotSupportedError() -> ui.showFileNotSupportedError(messagingException)
                else -> ui.showGenericError(messagingException.getStringResource())
            }
        } else if (messagingException.isShowErrorOffline) {
            ui.showActionNotAvailableWhileOffline()
        }
    }
}
