package com.oblera.domain.messaging.ui.presenters

import com.oblera.domain.messaging.base.ExecutionContext
import com.oblera.domain.messaging.model.rtm.`in`.RtmNewInMessage
import com.oblera.domain.messaging.repositories.source.rtm.RtmMessageBus
import com.oblera.domain.messaging.ui.actions.RegisterToNotificationHandlerPool
import com.oblera.domain.messaging.ui.base.Presenter
import com.oblera.domain.messaging.ui.base.addToCompositeDisposable
import com.oblera.domain.messaging.ui.base.executeUseCase
import com.oblera.domain.messaging.ui.notification.NotificationHandler
import com.oblera.domain.messaging.ui.notification.model.MessagingNotification
import com.oblera.domain.messaging.usecases.CountUnreadMessages
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * Keeps the unread-messages badge up to date while its screen shows: the polled counter, and a
 * reload on each real-time or push message. Pushes are left to the other handlers (returns false).
 */
class CounterPresenter(
    private val countUnreadMessages: CountUnreadMessages,
    private val rtmMessageBus: RtmMessageBus,
    private val registerToNotificationHandlerPool: RegisterToNotificationHandlerPool,
    override val ui: Ui,
    override val executionContext: ExecutionContext,
    override val compositeDisposable: CompositeDisposable
) : Presenter<CounterPresenter.Ui>, NotificationHandler {

    private var counterSubscription: Disposable? = null

    override fun update() {
        registerToNotificationHandlerPool.register(this)
        loadUnreadMessagesCounter()
        addToCompositeDisposable(rtmMessageBus.register(RtmNewInMessage::class.java, Consumer {
            loadUnreadMessagesCounter()
        }, executionContext.subscribeScheduler))
    }

    override fun pause() {
        registerToNotificationHandlerPool.unregister(this)
        counterSubscription?.dispose()
        compositeDisposable.clear()
    }

    override fun notify(notification: MessagingNotification): Boolean {
        loadUnreadMessagesCounter()
        return false
    }

    private fun loadUnreadMessagesCounter() {
        counterSubscription?.dispose()
        counterSubscription = executeUseCase(countUnreadMessages.scheduledPendingMessages,
            { count: Long -> ui.newInboxCount(count) }, { })
    }

    interface Ui : Presenter.Ui {
        fun newInboxCount(counter: Long)
    }
}
