package com.oblera.domain.messaging.ui.presenters

import com.oblera.domain.messaging.actions.LoadPartnerFromDatabase
import com.oblera.domain.messaging.base.ExecutionContext
import com.oblera.domain.messaging.ui.base.Presenter
import com.oblera.domain.messaging.ui.base.executeUseCase
import com.oblera.domain.messaging.ui.model.ConversationFooterModel
import io.reactivex.disposables.CompositeDisposable

/**
 * Drives the typing-indicator footer of a conversation: shows the partner's avatar when avatars
 * are on.
 */
class FooterPresenter(
    private val activeDisplayAvatars: Boolean,
    private val loadPartnerFromDatabase: LoadPartnerFromDatabase,
    override val ui: Ui,
    override val executionContext: ExecutionContext,
    override val compositeDisposable: CompositeDisposable
) : Presenter<FooterPresenter.Ui> {

    fun render(footer: ConversationFooterModel) {
        if (!activeDisplayAvatars) return
        executeUseCase(loadPartnerFromDatabase.executeSingle(footer.request())) { partner ->
            ui.setAvatarUrl(partner.getOrNull()?.profilePictureUrl)
        }
    }

    interface Ui : Presenter.Ui {
        fun setAvatarUrl(url: String?)
    }
}
