/*
 * Drives one text message row: render stores the message, and update then starts an avatar lookup
 * for the conversation partner, prints the status, reports the message as presented and, for
 * messages flagged to load older history, waits for a present conversation request before fetching
 * previous messages in a coroutine. The click callbacks all act on the stored message, so render
 * must run before any of them. Rx work runs through executeUseCase with the inherited execution
 * context and composite disposable.
 */
package com.oblera.domain.messaging.ui.presenters

import com.oblera.domain.messaging.actions.ConversationRequestPublisher
import com.oblera.domain.messaging.actions.GetPartnerFromConversationId
import com.oblera.domain.messaging.base.ExecutionContext
import com.oblera.domain.messaging.model.message.Message
import com.oblera.domain.messaging.ui.actions.MessageClickHandler
import com.oblera.domain.messaging.ui.actions.MessageStatusPrinter
import com.oblera.domain.messaging.ui.base.executeUseCase
import com.oblera.domain.messaging.ui.conversation.MessageClickListener
import com.oblera.domain.messaging.usecases.DeleteMessage
import com.oblera.domain.messaging.usecases.GetPreviousMessages

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import kotlinx.coroutines.launch

import timber.log.Timber

class MessageWithTextPresenter(
  private val messageStatusPrinter: MessageStatusPrinter,
  private val messagePresenterBinder: MessagePresenterBinder,
  private val messageSeenPresenterBinder: MessageSeenPresenterBinder,
  private val messageClickListener: MessageClickListener?,
  private val deleteMessage: DeleteMessage,
  showStatus: Boolean,
  private val clickHandler: MessageClickHandler,
  private val partnerFromConversationId: GetPartnerFromConversationId,
  override val ui: MessagePresenter.Ui,
  private val conversationRequestPublisher: ConversationRequestPublisher,
  private val previousMessages: GetPreviousMessages,
  override val executionContext: ExecutionContext = ExecutionContext.createIoMainThread(),
  override val compositeDisposable: CompositeDisposable = CompositeDisposable()
) : MessagePresenter<Message, MessagePresenter.Ui>() {

  /**
   * Set only by render; reading it earlier throws UninitializedPropertyAccessException.
   */
  private lateinit var message: Message
  /**
   * Kept so repeated update calls reuse one partner subscription; a new one starts only when this
   * is null or disposed.
   */
  private var partnerDisposable: Disposable? = null

  init {
    // Decided once at construction; render and update do not revisit it.
    if (!showStatus) ui.removeStatus()
  }

  private fun checkIfNeedToRequestPreviousMessages() {
    if (!message.loadPrevious) return

    val conversationRequestSingle = conversationRequestPublisher
        .conversationRequestSingle()
        .filter { it.isPresent }

    // The filter drops empty optionals, so onSuccess runs only for present requests.
    executeUseCase(conversationRequestSingle,
        onSuccess = {
          it.getOrNull()?.let { request ->
            launch {
              // Reads the message field when the coroutine runs, so a render in between would pass
              // the newer message's id.
              previousMessages.execute(message.id, request)
            }
          }
        },
        onError = { Timber.e(it) })
  }

  override fun onAvatarClick() = messagePresenterBinder.avatarClicked()

  override fun onContentClick() {
    when {
      // A listener returning true consumes the click; otherwise failed messages are retried before
      // the generic handler gets the click.
      messageClickListener != null && messageClickListener.onMessageClicked() -> {}
      message.isStatusFailed() -> messagePresenterBinder.onRetry(message)
      else -> clickHandler.execute(ui, message)
    }
  }

  override fun onContentLongClick() = messagePresenterBinder.onContentLongPressed(message)

  override fun onTrashClick() {
    // Deletes by id only, with no success or error callback.
    executeUseCase(deleteMessage.execute(message.id))
  }

  override fun render(message: Message) {
    this.message = message

    update()
  }

  override fun update() {
    requestPartnerUpdates()
    messageStatusPrinter.showStatus(message, ui)
    notifiesMessagePresented()
    checkIfNeedToRequestPreviousMessages()
  }

  private fun notifiesMessagePresented() = messageSeenPresenterBinder.onMessagePresented(message)

  private fun requestPartnerUpdates() {
    if (partnerDisposable == null || partnerDisposable!!.isDisposed) {

      // Looks up the current message's conversation; while an earlier subscription is live, a
      // later render for another conversation keeps the old one.
      val partnerMaybe = partnerFromConversationId.execute(message.conversation)

      partnerDisposable = executeUseCase(partnerMaybe, onSuccess = {
        it.getOrNull()?.let { partner ->
          ui.setAvatarUrl(partner.profilePictureUrl)
        }
      }, onError = { Timber.e(it) }
      )
    }
  }
}
