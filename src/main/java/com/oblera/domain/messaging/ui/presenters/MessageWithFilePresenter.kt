/*
 * Presents one chat message that carries a file attachment: it keeps the current message, shows
 * its status and attachment state on the view, and turns view clicks into retry, open, download,
 * permission or delete actions. Each render stores the message, then update shows its status,
 * marks it presented, re-validates the attachment status, may request older messages and
 * subscribes to the partner's avatar. The validated status decides what the view shows, and may
 * start a download or mark a permission error. The message field is shared by all these paths, so
 * validation results replace it for later clicks.
 */
package com.oblera.domain.messaging.ui.presenters

import android.Manifest
import com.oblera.domain.messaging.PermissionResolver
import com.oblera.domain.messaging.actions.ConversationRequestPublisher
import com.oblera.domain.messaging.actions.GetPartnerFromConversationId
import com.oblera.domain.messaging.actions.UpdateAttachmentStatus
import com.oblera.domain.messaging.base.ExecutionContext
import com.oblera.domain.messaging.base.Optional
import com.oblera.domain.messaging.database.model.MessageModel
import com.oblera.domain.messaging.model.AttachmentTypeWrapper
import com.oblera.domain.messaging.model.MessageWithAttachment
import com.oblera.domain.messaging.ui.actions.MessageClickHandler
import com.oblera.domain.messaging.ui.actions.MessageStatusPrinter
import com.oblera.domain.messaging.ui.actions.ValidateAttachmentStatus
import com.oblera.domain.messaging.ui.base.executeUseCase
import com.oblera.domain.messaging.ui.conversation.MessageClickListener
import com.oblera.domain.messaging.ui.utils.DownloadPriorityManager
import com.oblera.domain.messaging.usecases.DeleteMessage
import com.oblera.domain.messaging.usecases.DownloadFile
import com.oblera.domain.messaging.usecases.GetPreviousMessages

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import kotlinx.coroutines.launch

import timber.log.Timber

@Suppress("LateinitUsage")
class MessageWithFilePresenter(
    private val partnerFromConversationId: GetPartnerFromConversationId,
    private val permissionResolver: PermissionResolver,
    private val downloadPriorityManager: DownloadPriorityManager,
    private val downloadFile: DownloadFile,
    private val messagePresenterBinder: MessagePresenterBinder,
    private val messageSeenPresenterBinder: MessageSeenPresenterBinder,
    private val messageStatusPrinter: MessageStatusPrinter,
    private val validateAttachmentStatus: ValidateAttachmentStatus,
    private val messageClickListener: MessageClickListener?,
    private val deleteMessage: DeleteMessage,
    private val updateAttachmentStatus: UpdateAttachmentStatus,
    private val messageClickHandler: MessageClickHandler,
    override val ui: Ui,
    val conversationRequestPublisher: ConversationRequestPublisher,
    val previousMessages: GetPreviousMessages,
    override val executionContext: ExecutionContext = ExecutionContext.createIoMainThread(),
    override val compositeDisposable: CompositeDisposable = CompositeDisposable()
) : MessagePresenter<MessageWithAttachment, MessageWithFilePresenter.Ui>() {

    /**
     * Set only by render or by a validation result; calling update or any click handler before the
     * first render throws UninitializedPropertyAccessException.
     */
    private lateinit var message: MessageWithAttachment
    /**
     * Holds the partner subscription so repeated updates reuse one live subscription instead of
     * opening a new one each time.
     */
    private var partnerDisposable: Disposable? = null
    private val writeExternalStorage = listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /**
     * The message must be stored before update runs, because every step of update reads this
     * field.
     */
    override fun render(message: MessageWithAttachment) {
        this.message = message
        update()
    }

    /**
     * Status display and the seen notification use the message as rendered; the attachment
     * validation below runs asynchronously and only later swaps in its refreshed model.
     */
    override fun update() {
        initialize()

        messageStatusPrinter.showStatus(message, ui)
        messageSeenPresenterBinder.onMessagePresented(message)

        // Only the success callback changes state; a failed validation is logged and leaves the
        // view as the status printer left it.
        executeUseCase(
            validateAttachmentStatus.execute(message as MessageModel),
            { onAttachmentStatusUpdated(it) },
            { throwable -> Timber.e(throwable, " Error") }
        )

        checkIfNeedToRequestPreviousMessages()

        requestPartnerUpdates()
    }

    /**
     * Runs only for messages flagged loadPrevious; the empty Optional values are filtered out, so
     * nothing is requested until a conversation source is present.
     */
    private fun checkIfNeedToRequestPreviousMessages() {
        if (message.loadPrevious) {
            val single = conversationRequestPublisher.conversationRequestSingle()
                .filter { it.isPresent }
            executeUseCase(
                single,
                {
                    // The load for previous messages runs in a coroutine anchored on this
                    // message's id, so older messages are fetched relative to it.
                    it.getOrNull()?.let { conversationSource ->
                        launch {
                            val messageId: Long = message.id
                            previousMessages.execute(messageId, conversationSource)
                        }
                    }
                },
                { Timber.e(it) }
            )
        }
    }

    /**
     * An empty Optional changes nothing; otherwise the refreshed model replaces the stored message
     * before the view is updated, so later clicks see the new status.
     */
    private fun onAttachmentStatusUpdated(optionalMessage: Optional<MessageModel>) {
        optionalMessage.ifPresent { message ->
            this@MessageWithFilePresenter.message = message

            message.attachment?.let { attachment ->
                when (attachment.status) {
                    // Statuses 2 and 7 only show the content; status 4 shows it with a sending
                    // spinner on top.
                    2,
                    7 -> ui.showContent(attachment)
                    4 -> {
                        ui.showContent(attachment)
                        ui.showSendingSpinner()
                    }
                    3 -> ui.showErrorLoadingFile()
                    1 -> ui.showDownloadingSpinner()
                    // Status 5 and any unlisted status share one rule: with storage write
                    // permission, a download starts with the priority chosen by the manager;
                    // without it, the message is marked as a permission error and the view asks
                    // for permission.
                    5 ->
                        if (permissionResolver.isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            downloadAttachment(downloadPriorityManager.forceToDownload())
                            ui.showTapToDownloadImage()
                        } else {
                            executeUseCase(updateAttachmentStatus.markAsErrorPermission(message.id))
                            ui.showTextRequestMessage()
                        }
                    6 -> ui.showTextRequestMessage()
                    else -> if (permissionResolver.isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        downloadAttachment(downloadPriorityManager.forceToDownload())
                        ui.showTapToDownloadImage()
                    } else {
                        executeUseCase(updateAttachmentStatus.markAsErrorPermission(message.id))
                        ui.showTextRequestMessage()
                    }
                }
            }
        }
    }

    /**
     * Always downloads the currently stored message, so it reflects the latest validation result.
     */
    private fun downloadAttachment(withHighPriority: Boolean) {
        executeUseCase(downloadFile.execute(message, withHighPriority))
    }

    /**
     * Subscribes only when there is no subscription or the previous one was disposed; partner
     * errors are ignored and an absent partner leaves the avatar unchanged.
     */
    private fun requestPartnerUpdates() {
        val disposable = partnerDisposable
        if (disposable == null || disposable.isDisposed) {
            partnerDisposable = executeUseCase(
                partnerFromConversationId.execute(message.conversation),
                { partner ->
                    partner.ifPresent { partnerModel -> ui.setAvatarUrl(partnerModel.profilePictureUrl) }
                },
                {}
            )
        }
    }

    // region ACTION BINDING

    override fun onAttachmentClick() {
        // Checks run in a fixed order and only the first match acts: a permission error first,
        // then a failed outgoing message, then a cached or created file, then a file still on the
        // server. A failed outgoing message whose attachment has a permission error therefore asks
        // for permission instead of retrying.
        message.attachment?.let { attachment ->
            if (attachment.isStatusErrorPermission()) {
                requestPermission()
            } else if (message.isStatusFailed() && message.isDirectionOut()) {
                messagePresenterBinder.onRetry(message)
            } else if (attachment.isStatusCacheOrCreated()) {
                // A file can only be opened when both a file and a content type exist; otherwise
                // the click does nothing.
                if (attachment.orGenerateFile != null && attachment.contentType != null) {
                    messagePresenterBinder.onOpenImage(attachment.orGenerateFile!!, attachment.contentType!!)
                }
            } else if (message.isInServer()) {
                downloadAttachment(downloadPriorityManager.forceToDownload())
                ui.showDownloadingSpinner()
            }
        }
    }

    override fun onAvatarClick() = messagePresenterBinder.avatarClicked()

    override fun onContentClick() {
        // A missing listener counts as intercepting, so without one a content click does nothing;
        // only an explicit false lets this presenter handle it.
        val shouldIntercept = messageClickListener?.onMessageClicked() ?: true
        if (!shouldIntercept) {
            ui.hideErrorView()
            if (message.isStatusFailed()) {
                messagePresenterBinder.onRetry(message)
                return
            }

            // Comparing with true treats a missing attachment the same as no permission error.
            if (true == message.attachment?.isStatusErrorPermission()) {
                requestPermission()
            } else {
                messageClickHandler.execute(ui, message)
            }
        }
    }

    override fun onContentLongClick() = messagePresenterBinder.onContentLongPressed(message)

    override fun onTrashClick() {
        executeUseCase(deleteMessage.execute(message.id))
    }

    /**
     * The storage permission is requested through the binder with request code 4001.
     */
    private fun requestPermission() {
        messagePresenterBinder.requestRuntimePermission(writeExternalStorage.toTypedArray(), 4001)
    }

    // endregion

    interface Ui : MessagePresenter.Ui {

        /**
         * These view calls are made from the status dispatch and click handlers above, one per
         * attachment state.
         */
        fun showTapToDownloadImage()
        fun showDownloadingSpinner()
        fun showErrorLoadingFile()
        fun showContent(attachment: AttachmentTypeWrapper)
        fun showTextRequestMessage()
        fun showSendingSpinner()
    }
}
