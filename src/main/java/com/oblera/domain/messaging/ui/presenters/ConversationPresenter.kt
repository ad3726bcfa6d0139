/*
 * Drives a chat screen for one conversation. It turns a possibly incomplete conversation request
 * into a known conversation, keeps the view in sync with database streams, reacts to real-time,
 * notification and network events, and routes user actions to use cases and tracking events.
 * Startup runs initialize, then update on each resume and pause on each pause. initialize fills
 * the request from the database and opens the database streams. update reloads messages and
 * attaches the listeners. The mutable request is shared state: several callbacks replace it once a
 * conversation id becomes known, and most later calls read the current value.
 */
package com.oblera.domain.messaging.ui.presenters

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import com.oblera.domain.messaging.MessagingException
import com.oblera.domain.messaging.action.SingleExecutor
import com.oblera.domain.messaging.actions.ConversationRequestPublisher
import com.oblera.domain.messaging.actions.GenerateMessage
import com.oblera.domain.messaging.actions.HasIntegrationsOngoing
import com.oblera.domain.messaging.actions.LoadConversationFromDatabase
import com.oblera.domain.messaging.actions.LoadMessageFromDatabase
import com.oblera.domain.messaging.actions.LoadPartnerFromDatabase
import com.oblera.domain.messaging.actions.MarkConversationAsRead
import com.oblera.domain.messaging.actions.MarkMessageAsRead
import com.oblera.domain.messaging.actions.UpdateAttachmentStatus
import com.oblera.domain.messaging.actions.UpdateConversationRequest
import com.oblera.domain.messaging.base.ExecutionContext
import com.oblera.domain.messaging.base.Optional
import com.oblera.domain.messaging.base.time.TimeProvider
import com.oblera.domain.messaging.database.model.ConversationModel
import com.oblera.domain.messaging.database.model.MessageModel
import com.oblera.domain.messaging.database.model.PartnerModel
import com.oblera.domain.messaging.exceptions.BlockUserException
import com.oblera.domain.messaging.exceptions.DeleteConversationException
import com.oblera.domain.messaging.exceptions.IntegrationOnGoingException
import com.oblera.domain.messaging.exceptions.NoAdException
import com.oblera.domain.messaging.exceptions.ServerException
import com.oblera.domain.messaging.exceptions.UnblockUserException
import com.oblera.domain.messaging.model.Conversation
import com.oblera.domain.messaging.model.CreateConversationData
import com.oblera.domain.messaging.model.MessageTemplate
import com.oblera.domain.messaging.model.message.Message
import com.oblera.domain.messaging.model.rtm.`in`.RtmConnectedInMessage
import com.oblera.domain.messaging.model.rtm.`in`.RtmNewInMessage
import com.oblera.domain.messaging.model.rtm.`in`.RtmReconnectingMessage
import com.oblera.domain.messaging.repositories.source.ConversationInfo
import com.oblera.domain.messaging.repositories.source.ConversationRequest
import com.oblera.domain.messaging.repositories.source.MessagingConversationInfo
import com.oblera.domain.messaging.repositories.source.rtm.RtmMessageBus
import com.oblera.domain.messaging.tracking.TrackerManager
import com.oblera.domain.messaging.tracking.events.BlockUserEvent
import com.oblera.domain.messaging.tracking.events.CloseConversationEvent
import com.oblera.domain.messaging.tracking.events.DeleteConversationEvent
import com.oblera.domain.messaging.tracking.events.InfoAreaSeenEvent
import com.oblera.domain.messaging.tracking.events.MessageContentCopyToClipboardEvent
import com.oblera.domain.messaging.tracking.events.MessageTemplateClickedEvent
import com.oblera.domain.messaging.tracking.events.MessagingBaseEvent
import com.oblera.domain.messaging.tracking.events.MessagingBaseEventBuilder
import com.oblera.domain.messaging.tracking.events.OpenItemViewEvent
import com.oblera.domain.messaging.tracking.events.OpenMenuViewEvent
import com.oblera.domain.messaging.tracking.events.OpenPartnerProfileEvent
import com.oblera.domain.messaging.tracking.events.ReadMessageEvent
import com.oblera.domain.messaging.tracking.events.SendButtonClickedEvent
import com.oblera.domain.messaging.tracking.events.UnblockUserEvent
import com.oblera.domain.messaging.tracking.events.ViewPresentedEvent
import com.oblera.domain.messaging.ui.actions.ConversationToolbarMenuProvider
import com.oblera.domain.messaging.ui.actions.GetIdleMessages
import com.oblera.domain.messaging.ui.actions.ValidateAttachments
import com.oblera.domain.messaging.ui.attachmentprovider.AttachmentProvider
import com.oblera.domain.messaging.ui.base.CoroutineScopePresenter
import com.oblera.domain.messaging.ui.base.Presenter
import com.oblera.domain.messaging.ui.base.adapters.UpdatedValues
import com.oblera.domain.messaging.ui.base.addToCompositeDisposable
import com.oblera.domain.messaging.ui.base.executeUseCase
import com.oblera.domain.messaging.ui.base.paramBuilder
import com.oblera.domain.messaging.ui.base.executeUseCaseK
import com.oblera.domain.messaging.ui.conversation.MessageClickListener
import com.oblera.domain.messaging.ui.errors.ErrorResolver
import com.oblera.domain.messaging.ui.errors.isOffline
import com.oblera.domain.messaging.ui.messagetemplate.MessageTemplateAction
import com.oblera.domain.messaging.ui.model.ConversationHeaderModel
import com.oblera.domain.messaging.ui.notification.NotificationHandler
import com.oblera.domain.messaging.ui.notification.NotificationHandlerPool
import com.oblera.domain.messaging.ui.notification.model.MessagingNotification
import com.oblera.domain.messaging.ui.utils.ConversationHeaderProvider
import com.oblera.domain.messaging.ui.utils.IsNetworkAvailable
import com.oblera.domain.messaging.ui.workers.SendMessageRequestModel
import com.oblera.domain.messaging.usecases.BlockingUseCase
import com.oblera.domain.messaging.usecases.CheckCacheConversations
import com.oblera.domain.messaging.usecases.CountUnreadMessages
import com.oblera.domain.messaging.usecases.DeleteConversation
import com.oblera.domain.messaging.usecases.GetItemInfo
import com.oblera.domain.messaging.usecases.GetMessageTemplateList
import com.oblera.domain.messaging.usecases.GetMessages
import com.oblera.domain.messaging.usecases.GetNewMessages
import com.oblera.domain.messaging.usecases.RegisterToRtmEvents
import com.oblera.domain.messaging.usecases.RemoveMessageTemplateList
import com.oblera.domain.messaging.usecases.SendRtmEvent
import com.oblera.domain.messaging.utils.FileOpener
import com.oblera.domain.messaging.utils.FunctionIdlingResource
import com.oblera.domain.messaging.utils.Mockable
import com.oblera.domain.messaging.utils.isNotEmpty
import com.oblera.domain.messaging.utils.isNull
import com.oblera.domain.messaging.utils.requireNonNull
import com.oblera.domain.messaging.utils.singleJust
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.io.File

/**
 * Presenter for a single conversation screen. It holds one ConversationRequest and rebuilds it as
 * data arrives, owns the Rx subscriptions it opens, and talks to the view only through Ui. It also
 * implements notification handling, message binding, click handling and template callbacks, so the
 * view and other components call into it directly. enterToConversation is taken as a constructor
 * argument and written back by save, so a restored screen does not repeat the header-seen event.
 */
@Mockable
open class ConversationPresenter(
    override val ui: Ui,
    request: ConversationRequest,
    private val itemInfo: GetItemInfo,
    private val messages: GetMessages,
    private val newMessages: GetNewMessages,
    private val idleMessages: GetIdleMessages,
    private val isNetworkAvailable: IsNetworkAvailable,
    private val blockingUseCase: @JvmSuppressWildcards BlockingUseCase,
    private val deleteConversation: DeleteConversation,
    private val countUnreadMessages: @JvmSuppressWildcards CountUnreadMessages,
    private val notificationHandlerPool: NotificationHandlerPool,
    private val subject: String?,
    private val sendEvent: @JvmSuppressWildcards SendRtmEvent,
    private val fileOpener: FileOpener,
    internal val createConversationData: CreateConversationData?,
    private val conversationHeaderProvider: ConversationHeaderProvider,
    private val generateMessage: @JvmSuppressWildcards GenerateMessage,
    private val attachmentProviders: List<@JvmSuppressWildcards AttachmentProvider>,
    private val validateAttachments: @JvmSuppressWildcards ValidateAttachments,
    private val extraTrackingData: String?,
    internal val errorResolver: @JvmSuppressWildcards ErrorResolver<ConversationPresenter.Ui>,
    private val timeProvider: TimeProvider,
    private val markMessageAsRead: @JvmSuppressWildcards MarkMessageAsRead,
    private val markConversationAsRead: @JvmSuppressWildcards MarkConversationAsRead,
    private val loadMessagesFromDatabase: @JvmSuppressWildcards LoadMessageFromDatabase,
    private val loadConversationFromDatabase: @JvmSuppressWildcards LoadConversationFromDatabase,
    private val loadPartnerFromDatabase: @JvmSuppressWildcards LoadPartnerFromDatabase,
    private val updateConversationRequest: @JvmSuppressWildcards UpdateConversationRequest,
    private val registerToRtmEvents: @JvmSuppressWildcards RegisterToRtmEvents,
    private val hasIntegrationOnGoing: @JvmSuppressWildcards HasIntegrationsOngoing,
    private val rtmMessageBus: RtmMessageBus,
    private val trackerManager: TrackerManager,
    private val conversationRequestPublisher: ConversationRequestPublisher,
    private val menuProvider: ConversationToolbarMenuProvider,
    private val realTimeConversationIdlingResource: FunctionIdlingResource<ConversationModel>,
    private val updateAttachmentStatus: UpdateAttachmentStatus,
    internal val checkCacheConversations: CheckCacheConversations,
    private var enterToConversation: Boolean = false,
    private val getMessageTemplateList: GetMessageTemplateList,
    private val removeMessageTemplateList: RemoveMessageTemplateList,
    override val executionContext: ExecutionContext
) : CoroutineScopePresenter<ConversationPresenter.Ui>(), NotificationHandler, MessagePresenterBinder,
    MessageClickListener, MessageSeenPresenterBinder, MessageTemplateAction {

    // Disposed and replaced on every update, so only one unread-counter stream is alive at a time.
    private var counterSubscription: Disposable? = null
    // Replaced by each requestNewestMessages call after the previous stream is disposed.
    private var getNewMessagesSubscription: Disposable? = null
    // Stays non-null after a successful or NoAdException result, which stops loadItemInfo from
    // running again. Any other error resets it to null so the next call retries.
    private var getItemSubscription: Disposable? = null
    // This and the next two streams are only re-created by loadFromDatabase when they are null or
    // disposed, so repeated calls never stack duplicate database listeners.
    private var loadMessagesFromDatabaseSubscription: Disposable? = null
    private var loadConversationFromDatabaseSubscription: Disposable? = null
    private var loadPartnerFromDatabaseSubscription: Disposable? = null
    // Set once the header is requested and cleared only on error, so a successful header load
    // happens at most once per presenter.
    private var loadConversationHeaderSubscription: Disposable? = null
    // Kept so repeated resumes reuse the live real-time and network subscriptions instead of
    // adding more.
    private var rtmNewMessagesSubscription: Disposable? = null

    // Last known blocked state of the partner. It enables or disables the reply box and is handed
    // to the options menu.
    private var isPartnerBlocked = false
    // True between a reconnecting signal and the next connected or online signal. While it is
    // true, conversationLoadedFromDatabase stops before showing partner typing or connected
    // status.
    private var isReconnecting = false
    // Set before the mark-as-read call and then overwritten with its result, so a false result
    // lets the next update try again.
    private var isMarkedConversationAsRead = false
    // Latest conversation row from the database. Its message template list is attached to
    // send-button tracking.
    private var conversationModel: ConversationModel? = null

    // Starts as the constructor request and is replaced as data comes in: by the
    // database-completed request, by the loaded conversation request, or by a copy carrying the
    // server id. Readers always see the most recent value.
    internal var request = request

    // Collects the real-time bus subscriptions so they can be released together.
    override var compositeDisposable = CompositeDisposable()
    // Time of the last start-typing event sent. It starts at minus TYPING_TIMEOUT, so the first
    // non-empty text change at any time of zero or more sends a start event.
    private var lastTimeIsComposingEmitted: Long = TYPING_TIMEOUT * -1L

    // View contract the presenter drives. Every screen change, navigation and platform access such
    // as the connectivity manager or the keyboard state goes through it.
    interface Ui : Presenter.Ui {
        companion object {
            const val TAG = "ConversationPresenterUi"
        }

        fun syncMessages(updatedValues: UpdatedValues<MessageModel>)
        fun showInitialState()
        /**
         * Methods with empty default bodies are optional hooks, called just before reply-box
         * setup, message loading, replying and deletion. Implementers may leave them empty.
         */
        fun initializingReplyBox() {}
        fun willLoadConversationMessages() {}
        fun showGenericError(messageResId: Int)
        fun willReplyToMessage() {}
        fun willDeleteConversation() {}
        fun showItemInfo(conversation: Conversation)
        fun showBlockUserErrorWhenIntegrationOnGoing()
        fun showDeleteUserErrorWhenIntegrationOnGoing()
        fun showDeleteConversationDialog()
        fun showErrorCheckingUser() {}
        fun setReplyBoxEnable(enable: Boolean)
        fun showFileNotSupportedError(exception: MessagingException)
        fun showEmptyInfo()
        /**
         * Current list shown by the view. loadFromDatabase uses it as the seed for diffing
         * database emissions, so the first diff is computed against what is already on screen.
         */
        fun getListInTheView(): List<MessageModel>
        fun setConversationHeader(model: ConversationHeaderModel)
        fun executeFileOpener(fileOpener: FileOpener, file: File, mimeType: String)
        fun cancelNotification(conversationId: String)
        fun copyToClipboard(text: String)
        fun showToastCopiedToClipboard()
        fun prepareOptionsMenu(blocked: Boolean)
        fun goToLoginScreen()
        fun goToUserProfile(info: ConversationInfo)
        fun goToItemView(itemType: String, itemId: String)
        fun loginRequired()
        fun didDeleteConversation()
        fun notifySendMessageWorker(request: SendMessageRequestModel, conversationRequest: ConversationRequest)
        fun showPartnerTyping(conversationRequest: ConversationRequest)
        fun hideKeyboardVisibility()
        fun showPartnerConnected()
        fun hidePartnerStatus()
        fun showPartnerName(name: String?)
        fun showAttachmentPreview(provider: AttachmentProvider, data: Intent)
        fun requestRuntimePermissions(permissions: Array<String>, requestCode: Int)
        fun showOfflineUi()
        fun showActionNotAvailableWhileOffline()
        fun showReconnectingMessage()
        fun hideReconnectingMessage()
        /**
         * Used by checkIfShouldDeleteConversation to refuse deletion while offline.
         */
        fun connectivityManager(): ConnectivityManager
        fun hideLoginViewIfVisible()
        fun isKeyboardShown(): Boolean
    }

    // Runs on each resume. It refreshes the counter and messages, clears the system notification,
    // marks the conversation read and registers for in-app notifications. Only then does it attach
    // the real-time and network listeners.
    override fun update() {
        loadUnreadMessagesCounter()
        requestConversationMessages()
        cancelNotification()
        domarkConversationAsRead()
        notificationHandlerPool.register(this)
        // When the new-message subscription is still live, the three other real-time and network
        // registrations from the previous resume are also kept. Returning here stops them from
        // being doubled.
        if (rtmNewMessagesSubscription?.isDisposed == false) return
        subscribeToRtmNewMessagesEvents()
        subscribeToRtmReconnectingEvents()
        subscribeToRtmConnectedEvents()
        registerToNetworkChanges()
    }

    // Does nothing for a new conversation without an id, because no notification could have been
    // posted for it yet.
    private fun cancelNotification() {
        val conversationId = request.conversationId
        if (isNotEmpty(conversationId)) {
            ui.cancelNotification(conversationId!!)
        }
    }

    // Unregisters from the pool, so notifications arriving while paused are not accepted here. It
    // also tells the partner that typing has stopped.
    override fun pause() {
        notificationHandlerPool.unregister(this)
        sendStopComposing()
    }

    // Accepts a notification only if it has a conversation id and either this screen has no id yet
    // or the ids match ignoring case. For example, "ABC" matches a request id of "abc". An
    // accepted notification reloads the messages, and the return value reports whether it was
    // handled.
    override fun notify(notification: MessagingNotification?): Boolean {
        val accept = (
            isNotEmpty(notification?.conversationId) &&
                (
                    request.hasNoConversationId ||
                        notification?.conversationId.equals(
                            request.conversationId,
                            ignoreCase = true
                        )
                    )
            )
        if (accept) {
            requestConversationMessages()
        }
        return accept
    }

    // Persists whether the header-seen event was already tracked, so a recreated screen does not
    // track it twice.
    override fun save(outState: Bundle?) {
        outState?.putBoolean(ENTER_TO_CONVERSATION, enterToConversation)
    }

    // Reply box state depends on whether the partner is blocked. The box is set up first, then
    // enabled or disabled by the blocking check; if the check fails, only the error hook runs.
    internal fun initReplyBox() {
        ui.initializingReplyBox()
        executeUseCase(
            blockingUseCase.isBlockedUser(request.partnerId),
            { internalBlockUserProcess(it) },
            { ui.showErrorCheckingUser() }
        )
    }

    // Opens up to three database streams (messages, conversation, partner), each only when it is
    // not already running, and then triggers item info and header loading. Callers can therefore
    // invoke it repeatedly, for example after every conversation load, without duplicating
    // listeners.
    private fun loadFromDatabase() {
        if (loadMessagesFromDatabaseSubscription == null ||
            loadMessagesFromDatabaseSubscription!!.isDisposed
        ) {
            // The seed holds the on-screen list and no diff yet. scan folds each new message list
            // from the database against the previous value with UpdatedValuesDiffer, and the
            // filter drops emissions rejected by HasDiffResultPredicate before the view is synced.
            val updatedValues = UpdatedValues<MessageModel>(
                ui.getListInTheView(), null
            )
            loadMessagesFromDatabaseSubscription = executeUseCaseK(
                loadMessagesFromDatabase.execute(request)
                    .scan<UpdatedValues<MessageModel>>(updatedValues, UpdatedValuesDiffer)
                    .filter(HasDiffResultPredicate),
                { messagesLoadedFromDatabase(it) }
            )
        }

        // An empty Optional means no conversation row exists yet. It is ignored, and the stream
        // keeps waiting for one.
        if (loadConversationFromDatabaseSubscription == null ||
            loadConversationFromDatabaseSubscription!!.isDisposed
        ) {
            loadConversationFromDatabaseSubscription = executeUseCaseK(
                loadConversationFromDatabase.execute(request),
                { optional ->
                    optional.orNull?.let {
                        conversationLoadedFromDatabase(it)
                    }
                }
            )
        }

        // The partner stream needs a partner id, so it is skipped until the request carries one.
        if (request.hasPartnerId && (
                loadPartnerFromDatabaseSubscription == null ||
                    loadPartnerFromDatabaseSubscription!!.isDisposed
                )
        ) {
            loadPartnerFromDatabaseSubscription = executeUseCaseK(
                loadPartnerFromDatabase.execute(request.partnerId!!),
                { optional -> optional.orNull?.let { partnerLoadedFromDatabase(it) } }
            )
        }

        // Item info and header loading both have their own guards, so calling them on every
        // database load is harmless.
        loadItemInfo()
        loadConversationHeader()
    }

    // Needs item type, item id and partner id. If the provider returns null, an empty Optional is
    // used instead, so the success path simply does nothing.
    private fun loadConversationHeader() {
        if (isNull(loadConversationHeaderSubscription) &&
            request.hasItemTypeItemIdAndPartnerId
        ) {
            loadConversationHeaderSubscription = executeUseCase(
                conversationHeaderProvider.provideConversationHeaderModel(
                    request.generateConversationItem()!!,
                    request.conversationId, request.partnerId
                ) ?: Optional.emptySingle(),
                { optional ->
                    optional.orNull?.let {
                        // The info-area event is tracked only the first time a header is shown,
                        // whether that first time happened in this presenter or in a saved state
                        // passed back as enterToConversation.
                        if (!enterToConversation) {
                            val event = InfoAreaSeenEvent.builder()
                                .infoAreaTitle(it.title)
                                .infoAreaContent(it.content)
                                .infoAreaShowMoreText(it.showMoreText)

                            buildAndTrackEvent(event)
                        }
                        ui.setConversationHeader(it)
                        // Marks the header as seen so later header loads or a restored screen skip
                        // the tracking event.
                        enterToConversation = true
                    }
                },
                {
                    // Clearing the subscription on error lets the next loadFromDatabase call
                    // request the header again.
                    loadConversationHeaderSubscription = null
                }
            )
        }
    }

    // Keeps the blocked state and the reply box in step with the stored partner row. The name is
    // shown only when it is not empty.
    private fun partnerLoadedFromDatabase(partner: PartnerModel) {
        internalBlockUserProcess(partner.isBlock)
        ui.setReplyBoxEnable(!partner.isBlock)
        if (isNotEmpty(partner.name)) {
            ui.showPartnerName(partner.name)
        }
    }

    // Adopts the conversation's server id when the request had none, so later calls such as
    // newest-message fetches and read marking can use it.
    private fun conversationLoadedFromDatabase(model: ConversationModel) {
        conversationModel = model
        if (request.hasNoConversationId) {
            request = request.copy(model.conversationServerId)
        }

        // A conversation that is not available shows the empty info area instead of the item
        // details.
        if (model.isAvailable) {
            ui.showItemInfo(model)
        } else {
            ui.showEmptyInfo()
        }

        // While reconnecting, the stored real-time status may be stale, so typing or connected
        // indicators are not shown.
        if (isReconnecting) {
            return
        }

        // Typing takes priority over connected. Anything else hides the partner status, and the
        // idling resource is then given the model to evaluate.
        model.realTime?.let {
            if (it.isTyping) {
                ui.showPartnerTyping(request)
            } else if (it.isConnected) {
                ui.showPartnerConnected()
            } else {
                ui.hidePartnerStatus()
            }

            realTimeConversationIdlingResource.evaluate(model)
        }
    }

    private fun messagesLoadedFromDatabase(values: UpdatedValues<MessageModel>) {
        ui.syncMessages(values)
    }

    // Builds the success callback for a conversation load. It always hides the login view and
    // re-checks blocking. Only when a request comes back does it adopt that request and go on to
    // fetch templates, fetch newer messages and open the database streams, in that order.
    private fun onConversationLoaded(): (Optional<ConversationRequest?>) -> Unit {
        return {
            ui.hideLoginViewIfVisible()
            initReplyBox()
            it.orNull?.let { request ->
                this.request = request
                requestMessageTemplateList(null)
                requestNewestMessages()
                loadFromDatabase()
            }
        }
    }

    // On a load error it shows the error, then asks the cache whether the conversation still
    // exists and closes the screen if it has been deleted. An absent id is passed as an empty
    // string.
    private fun onErrorLoadingConversations(): (Throwable) -> Unit = { throwable ->
        errorResolver.displayError(throwable, ui)
        executeUseCase(
            checkCacheConversations.execute(request.conversationId.orEmpty()),
            { closeConversationIfDeleted(it) }
        )
    }

    /**
     * Loads extra item information for conversations that don't exist on the server yet.
     */
    private fun loadItemInfo() {
        // Loads only once, and only for a new conversation that has an item type and item id,
        // taken either from the request or from the creation data.
        val shouldLoad = (isNull(getItemSubscription)) &&
            (
                (request.hasItemTypeAndItemId) ||
                    (
                        createConversationData != null &&
                            createConversationData.hasItemTypeAndItemId()
                        )
                ) &&
            (request.hasNoConversationId)

        if (shouldLoad) {
            // On success the database streams are opened, since the fetched item can now be read
            // from storage.
            getItemSubscription = executeUseCase(
                itemInfo.execute(request, createConversationData),
                { loadFromDatabase() },
                {
                    if (it is NoAdException) {
                        ui.showEmptyInfo()
                    } else {
                        getItemSubscription = null
                    }
                }
            )
        }
    }

    // Restarts the pending-message count stream. Any positive count reloads the conversation, so
    // queued messages appear in the list. Errors are ignored.
    private fun loadUnreadMessagesCounter() {
        counterSubscription?.dispose()
        counterSubscription = executeUseCase(
            countUnreadMessages.scheduledPendingMessages,
            {
                if (it > 0) {
                    requestConversationMessages()
                }
            },
            { }
        )
    }

    // A template send is tracked as a template click, and any other send as a send-button click.
    // In both cases the message is then handed to the send worker with the current request.
    private fun doSendMessage(message: Message, messageTemplate: MessageTemplate?) {
        if (messageTemplate != null) {
            trackMessageTemplateClicked(messageTemplate, message.clientId)
        } else {
            trackSendButtonClicked(message.clientId)
        }
        ui.notifySendMessageWorker(generateSendMessageWorkerRequest(message), request)
    }

    // The message must be a MessageModel, because the cast throws otherwise. The subject comes
    // from the creation data, not from the subject parameter.
    private fun generateSendMessageWorkerRequest(message: Message?): SendMessageRequestModel {
        return SendMessageRequestModel(
            message as MessageModel,
            0,
            createConversationData?.subject,
            extraTrackingData
        )
    }

    // Re-queues every message the idle-message use case returns for this request, one worker
    // request per message. Errors are swallowed.
    private fun doSendIdleMessages() {
        executeUseCase(
            SingleExecutor.paramBuilderK(
                idleMessages.execute(request),
                {
                    it.forEach { message ->
                        ui.notifySendMessageWorker(generateSendMessageWorkerRequest(message), request)
                    }
                },
                { }
            )
        )
    }

    // True only for a non-null message with non-empty text.
    private fun hasText(message: Message?): Boolean {
        return !(message?.text.isNullOrEmpty())
    }

    // New conversations have nothing on the server to fetch. Otherwise the previous fetch is
    // cancelled before a new one starts, and its errors are shown through the error resolver.
    fun requestNewestMessages() {
        if (request.hasNoConversationId) {
            return
        }
        getNewMessagesSubscription?.dispose()
        getNewMessagesSubscription = executeUseCase(
            SingleExecutor.paramBuilderWithErrorK(newMessages.execute(request)) {
                errorResolver.displayError(it, ui)
            }
        )
    }

    // The flag is set before the call so overlapping updates do not mark the same conversation
    // twice. The call's result then decides whether a later update retries.
    private fun domarkConversationAsRead() {
        if (request.hasConversationId && !isMarkedConversationAsRead) {
            isMarkedConversationAsRead = true
            executeUseCase(
                markConversationAsRead.execute(request.conversationId!!),
                {
                    isMarkedConversationAsRead = it
                }
            )
        }
    }

    // Single place that stores the blocked flag and updates the reply box to match it.
    private fun internalBlockUserProcess(isBlocked: Boolean) {
        isPartnerBlocked = isBlocked
        ui.setReplyBoxEnable(!isPartnerBlocked)
    }

    // Fills the fields shared by every tracking event from the current request and the screen's
    // subject and extra tracking data. Events built after an id is adopted therefore carry that
    // id.
    private fun buildEvent(builder: MessagingBaseEventBuilder): MessagingBaseEventBuilder {
        return builder.itemType(request.itemType).itemId(request.itemId)
            .subject(subject).conversationId(request.conversationId)
            .partnerId(request.partnerId).isNewConversation(request.hasNoConversationId)
            .from(FROM_FULL_CONVERSATION).extraTrackingData(extraTrackingData)
    }

    private fun buildAndTrackEvent(builder: MessagingBaseEventBuilder) {
        trackBuiltEvent(buildEvent(builder).build())
    }

    private fun trackBuiltEvent(event: MessagingBaseEvent) {
        trackerManager.trackEvent(event)
    }

    // The view-presented event is tracked only on a fresh start, not on restore. The request is
    // published before the database lookup, and item info is requested here as well so a new
    // conversation can load it even before the database stream fires.
    override fun initialize(savedState: Bundle?) {
        if (isNull(savedState)) {
            val eventBuilder = ViewPresentedEvent.builder()
                .isNewConversation(request.hasNoConversationId)
            buildAndTrackEvent(eventBuilder)
        }
        conversationRequestPublisher.updateConversationRequest(request)
        registerToRtmEvents.execute()
        ui.showInitialState()
        updateConversationRequestWithDatabase()
        loadItemInfo()
        doSendIdleMessages()
    }

    // A null request means the database had nothing to add and the current one is kept. Either way
    // the resulting request is published again and the database streams are opened.
    private fun afterUpdateConversationRequestWithDatabase(request: ConversationRequest?) {
        request?.let {
            this.request = it
        }

        conversationRequestPublisher.updateConversationRequest(this.request)
        loadFromDatabase()
    }

    // Incomplete requests are first completed from the database, and load errors go to
    // ConversationLoadErrorHandler. Complete requests skip straight to publishing and loading.
    private fun updateConversationRequestWithDatabase() {
        if (request.isNoComplete) {
            executeUseCase(
                SingleExecutor.paramBuilderK(
                    updateConversationRequest.execute(request),
                    { afterUpdateConversationRequestWithDatabase(it) },
                    ConversationLoadErrorHandler(this)
                )
            )
        } else {
            afterUpdateConversationRequestWithDatabase(null)
        }
    }

    // Templates exist only for conversations with an id. The given template id is passed along
    // when a template was just used; otherwise it is null.
    private fun requestMessageTemplateList(messageTemplateId: String?) {
        request.conversationId?.let {
            executeUseCase(
                SingleExecutor.paramBuilder(
                    getMessageTemplateList.execute(
                        request,
                        messageTemplateId
                    )
                )
            )
        }
    }

    private fun removeMessageTemplateList() {
        executeUseCase(
            SingleExecutor.paramBuilder(removeMessageTemplateList.execute(request))
        )
    }

    // Shows the loading hook and fetches the conversation's messages. Success goes through
    // onConversationLoaded, and failure goes through ConversationLoadErrorHandler.
    private fun requestConversationMessages() {
        ui.willLoadConversationMessages()
        executeUseCase(
            SingleExecutor.paramBuilderK(
                messages.execute(request),
                onConversationLoaded(),
                ConversationLoadErrorHandler(this)
            )
        )
    }

    // Typing-event failures are turned into false, so a lost start-typing event never reaches the
    // error path.
    private fun sendStartComposing() {
        executeUseCase(
            sendEvent.executeStartTyping(request)
                .onErrorResumeNext(singleJust(false))
        )
    }

    private fun sendStopComposing() {
        // Resetting to minus one means the next non-empty text change sends a start event as soon
        // as the time reaches 2999.
        lastTimeIsComposingEmitted = -1
        executeUseCase(
            sendEvent.executeStopTyping(request)
                .onErrorResumeNext(singleJust(false))
        )
    }

    // Acts only when the message is unread, incoming and has a server id. A start event is
    // tracked, the message is marked read, and then a completed or failed event is tracked with
    // the same builder.
    override fun onMessagePresented(message: Message) {
        message.isNonRead().and(message.isDirectionIn)
            .and(message.hasServerId())
            .takeIf { it }
            ?.run {
                val messageServerId = message.messageServerId!!
                val builder = ReadMessageEvent.builder()
                    .messageId(messageServerId)
                    .messageContent(message.text)
                buildAndTrackEvent(builder.status(EVENT_START))
                executeUseCase(
                    SingleExecutor.paramBuilderK(
                        markMessageAsRead.execute(request, messageServerId),
                        { buildAndTrackEvent(builder.status(EVENT_COMPLETED)) },
                        { buildAndTrackEvent(builder.status(EVENT_FAILED)) }
                    )
                )
            }
    }

    override fun onOpenImage(file: File, mimeType: String) {
        ui.executeFileOpener(fileOpener, file, mimeType)
    }

    open fun checkIfShouldDeleteConversation() {
        // Offline is checked locally first. Online, an ongoing integration blocks deletion with an
        // error; otherwise the confirmation dialog is shown.
        if (ui.connectivityManager().isOffline()) {
            ui.showActionNotAvailableWhileOffline()
        } else {
            executeUseCase(
                SingleExecutor.paramBuilderK(
                    hasIntegrationOnGoing.execute(request),
                    {
                        if (it) {
                            ui.showDeleteUserErrorWhenIntegrationOnGoing()
                        } else {
                            ui.showDeleteConversationDialog()
                        }
                    }
                )
            )
        }
    }

    // Resends the message only when the use case returns it, which happens when its status has
    // failed. An empty result or an error does nothing.
    override fun onRetry(message: Message) {
        executeUseCase(
            SingleExecutor.paramBuilderK(
                idleMessages.checkIfMessageStatusHasFailed(request, message),
                {
                    it.orNull?.let { message ->
                        ui.notifySendMessageWorker(generateSendMessageWorkerRequest(message), request)
                    }
                },
                { }
            )
        )
    }

    // Messages without text are ignored. The copied text drops the literal two-character sequences
    // backslash-n, backslash-r and backslash-t, so the stored text a\nb becomes ab. Real
    // line-break characters are not affected by these replacements.
    override fun onContentLongPressed(message: Message) {
        if (hasText(message)) {
            val builder = MessageContentCopyToClipboardEvent.builder()
                .messageContent(message.text).messageId(message.messageServerId)
            buildAndTrackEvent(builder.status(EVENT_COMPLETED))

            ui.copyToClipboard(
                message.text!!
                    .replace("\\n", "")
                    .replace("\\r", "")
                    .replace("\\t", "")
            )
            ui.showToastCopiedToClipboard()
        }
    }

    override fun requestRuntimePermission(permissions: Array<String>, requestCode: Int) {
        ui.requestRuntimePermissions(permissions, requestCode)
    }

    override fun avatarClicked() {
        // source 1: the partner's avatar
        val builder = OpenPartnerProfileEvent.builder()
            .source(1).status(EVENT_COMPLETED)
        buildAndTrackEvent(builder)
        goToUserProfile()
    }

    // Without a partner id there is no profile to open, although the click was already tracked by
    // the caller.
    private fun goToUserProfile() {
        if (request.hasPartnerId) {
            ui.goToUserProfile(
                MessagingConversationInfo(
                    request.itemId,
                    request.itemType,
                    request.conversationId,
                    request.partnerId!!
                )
            )
        }
    }

    fun onUsernameClicked() {
        // source 0: the partner's name
        val builder = OpenPartnerProfileEvent.builder()
            .source(0).status(EVENT_COMPLETED)
        buildAndTrackEvent(builder)
        goToUserProfile()
    }

    fun loginRequiredClicked() {
        ui.goToLoginScreen()
    }

    fun createMenu(menu: Menu, inflater: MenuInflater) {
        menuProvider.onCreateMenu(menu, inflater)
    }

    // Tracks the menu opening and lets the view show the block or unblock option based on the
    // stored blocked flag.
    fun prepareOptionsMenu() {
        buildAndTrackEvent(OpenMenuViewEvent.builder())
        ui.prepareOptionsMenu(isPartnerBlocked)
    }

    // The use case result is inverted before being stored as the blocked flag, so a true result
    // re-enables the reply box. Failures are tracked and shown wrapped in UnblockUserException.
    open fun unblockUser() {
        buildAndTrackEvent(UnblockUserEvent.builder().status(EVENT_START))
        executeUseCase(
            blockingUseCase.unblockUser(request.partnerId),
            {
                buildAndTrackEvent(UnblockUserEvent.builder().status(EVENT_COMPLETED))
                internalBlockUserProcess(!it)
            },
            {
                buildAndTrackEvent(UnblockUserEvent.builder().status(EVENT_FAILED))
                errorResolver.displayError(UnblockUserException(it), ui)
            }
        )
    }

    // Checks for an ongoing integration first and encodes the outcome as one number: -1 means
    // integration ongoing and no block attempted, 1 means blocked, 0 means not blocked. The start
    // event is tracked only when a block is actually attempted.
    open fun blockUser() {
        executeUseCase(
            hasIntegrationOnGoing.execute(request)
                .flatMapObservable {
                    if (it) {
                        Observable.just(-1)
                    } else {
                        buildAndTrackEvent(BlockUserEvent.builder().status(EVENT_START))
                        return@flatMapObservable blockingUseCase.blockUser(request.partnerId)
                            .map { blocked -> if (blocked) 1 else 0 }
                    }
                },
            {
                if (it == -1) {
                    ui.showBlockUserErrorWhenIntegrationOnGoing()
                } else {
                    // Only a result of 1 stores the partner as blocked. A result of 0 leaves the
                    // reply box enabled.
                    internalBlockUserProcess(it != null && it == 1)
                    buildAndTrackEvent(BlockUserEvent.builder().status(EVENT_COMPLETED))
                }
            },
            {
                buildAndTrackEvent(BlockUserEvent.builder().status(EVENT_FAILED))
                // An integration error raised by the use case gets the same dialog as the -1
                // result. Other errors are shown wrapped in BlockUserException.
                if (it is IntegrationOnGoingException) {
                    ui.showBlockUserErrorWhenIntegrationOnGoing()
                } else {
                    errorResolver.displayError(BlockUserException(it), ui)
                }
            }
        )
    }

    // A false result from the use case is treated like a server failure, and thrown errors are
    // wrapped in DeleteConversationException. Only a true result tracks completion and closes the
    // screen.
    open fun doDeleteConversation() {
        ui.willDeleteConversation()
        buildAndTrackEvent(DeleteConversationEvent.builder().status(EVENT_START))
        executeUseCase(
            deleteConversation.execute(request),
            onDeletingConversation(),
            {
                buildAndTrackEvent(DeleteConversationEvent.builder().status(EVENT_FAILED))
                errorResolver.displayError(DeleteConversationException(it), ui)
            }
        )
    }

    private fun onDeletingConversation(): (Boolean) -> Unit = {
        if (it) {
            buildAndTrackEvent(DeleteConversationEvent.builder().status(EVENT_COMPLETED))
            ui.didDeleteConversation()
        } else {
            buildAndTrackEvent(DeleteConversationEvent.builder().status(EVENT_FAILED))
            errorResolver.displayError(DeleteConversationException(ServerException()), ui)
        }
    }

    // Closes the screen when the cache says the conversation is gone, and does nothing otherwise.
    internal fun closeConversationIfDeleted(isDeleted: Boolean) {
        if (isDeleted) {
            ui.didDeleteConversation()
        }
    }

    // A click while the keyboard is up only hides the keyboard. The return value tells the caller
    // the click was used for that.
    override fun <T : Message?> onMessageClicked(message: T?): Boolean {
        val wasKeyboardVisible = ui.isKeyboardShown()
        if (wasKeyboardVisible) {
            ui.hideKeyboardVisibility()
        }
        return wasKeyboardVisible
    }

    override fun onMessageClicked(): Boolean {
        return onMessageClicked<Message>(null)
    }

    // Empty text stops typing at once. Otherwise start-typing is throttled to one event per
    // TYPING_TIMEOUT. With the last event sent at 8000 and the time now 10000, no event is sent
    // because 10000 is below 11000. At 11000 or later a new event is sent and the time is
    // recorded.
    fun onTextChanged(currentText: String) {
        when {
            currentText.isEmpty() -> sendStopComposing()
            timeProvider.time >= lastTimeIsComposingEmitted + TYPING_TIMEOUT -> {
                sendStartComposing()
                lastTimeIsComposingEmitted = timeProvider.time
            }
        }
    }

    // Reconnect and connect events toggle isReconnecting and the banner. Database updates received
    // meanwhile therefore skip partner status until the connection returns.
    private fun subscribeToRtmReconnectingEvents() {
        addToCompositeDisposable(
            rtmMessageBus.registerK(RtmReconnectingMessage::class.java, executionContext.observeScheduler,
                {
                    isReconnecting = true
                    ui.showReconnectingMessage()
                }
            )
        )
    }

    private fun subscribeToRtmConnectedEvents() {
        addToCompositeDisposable(
            rtmMessageBus.registerK(RtmConnectedInMessage::class.java, executionContext.observeScheduler,
                {
                    isReconnecting = false
                    ui.hideReconnectingMessage()
                }
            )
        )
    }

    // Reloads messages only for real-time messages addressed to this conversation id. New
    // conversations without an id ignore them. The returned disposable is kept so update can tell
    // whether the listeners are still live.
    private fun subscribeToRtmNewMessagesEvents() {
        addToCompositeDisposable(
            rtmMessageBus.registerK(
                RtmNewInMessage::class.java,
                executionContext.observeScheduler,
                {
                    if (request.hasConversationId &&
                        it.conversationId == request.conversationId
                    ) {
                        requestConversationMessages()
                    }
                }
            ).also { rtmNewMessagesSubscription = it }
        )
    }

    // Two network streams are used: a change to offline shows the offline UI, and the status
    // stream drives the reconnecting flag and banner in both directions.
    private fun registerToNetworkChanges() {
        executeUseCase(
            isNetworkAvailable.listenChanges(),
            {
                if (!it) {
                    ui.showOfflineUi()
                }
            }
        )

        executeUseCase(
            isNetworkAvailable.listenStatus(),
            {
                isReconnecting = it.not()
                if (isReconnecting) {
                    ui.showReconnectingMessage()
                } else {
                    ui.hideReconnectingMessage()
                }
            }
        )
    }

    // The menu provider handles the item with this presenter and the current request, and its
    // return value reports whether the click was consumed.
    public open fun onMenuItemSelected(item: MenuItem): Boolean {
        return menuProvider.onItemClicked(item, this, request)
    }

    // Every provider whose request code matches handles the result. Previewed types need non-null
    // data; other types send straight away, even with null data.
    public open fun onActivityResult(requestCode: Int, data: Intent?, context: Context?) {
        attachmentProviders.forEach { provider ->
            if (provider.requestCode == requestCode) {
                // type 1: the attachment is previewed before being sent
                if (provider.type == 1) {
                    if (data != null) {
                        ui.showAttachmentPreview(provider, data)
                    }
                } else {
                    sendAttachmentMessage(provider, data, context)
                }
            }
        }
    }

    // The template list is removed before any check, so it is cleared even when the text is null
    // or blank. Text is trimmed, so "  hi " sends "hi" and whitespace-only text sends nothing.
    public open fun generateMessageInDDBB(text: String?, messageTemplate: MessageTemplate?) {
        removeMessageTemplateList()
        text?.takeIf { isNotEmpty(it) }?.let {
            val cleanText = it.trim()
            if (isNotEmpty(cleanText)) {
                ui.willReplyToMessage()
                executeUseCase(
                    SingleExecutor.paramBuilderK(
                        generateMessage.execute(
                            cleanText, null,
                            request, createConversationData
                        ),
                        { optional ->
                            optional.orNull?.let {
                                doSendMessage(it, messageTemplate)
                            }
                        }
                    )
                )
            }
        }
    }

    // Providers that need validation run the validator first and pass its result into message
    // generation. Others generate from the raw data. Errors from either step are shown through the
    // error resolver.
    public open fun sendAttachmentMessage(
        attachmentProvider: AttachmentProvider,
        data: Intent?,
        context: Context?
    ) {
        val observable = if (attachmentProvider.needValidation()) {
            validateAttachments.execute(attachmentProvider, context, data)
                .flatMap { attachmentProvider.generateMessage(data, it.orNull, request, createConversationData) }
        } else {
            attachmentProvider.generateMessage(data, null, request, createConversationData)
        }
        executeUseCase(
            SingleExecutor.paramBuilderK(
                observable,
                { optional -> optional.orNull?.let { doSendMessage(it, null) } },
                { throwable -> errorResolver.displayError(throwable, ui) }
            )
        )
    }

    // Asks the attachment store to move items that failed for lack of permission back to idle.
    // Results and errors are ignored.
    public open fun onAllPermissionsGranted() {
        executeUseCase(
            updateAttachmentStatus.updateErrorPermissionAsIdle(),
            { },
            { }
        )
    }

    // The item-view event is tracked on every click, but navigation happens only when both item
    // type and item id are present.
    public open fun onItemClick() {
        buildAndTrackEvent(OpenItemViewEvent.builder())
        if (request.hasItemTypeAndItemId) {
            ui.goToItemView(request.itemType!!, request.itemId!!)
        }
    }

    fun trackCloseConversation() {
        trackBuiltEvent(
            CloseConversationEvent(
                request.itemType,
                request.itemId,
                request.partnerId,
                request.conversationId
            )
        )
    }

    open fun trackMessageTemplateClicked(messageTemplate: MessageTemplate, clientMessageId: String?) {
        trackBuiltEvent(
            MessageTemplateClickedEvent(
                analyzedMessageId = messageTemplate.analyzedMessageId,
                clientMessageId = clientMessageId,
                isNewConversation = request.hasNoConversationId,
                itemType = request.itemType,
                itemId = request.itemId,
                partnerId = request.partnerId,
                conversationId = request.conversationId,
                subject = subject,
                extraTrackingData = extraTrackingData,
                templateId = messageTemplate.id,
                templateText = messageTemplate.text,
                templatePosition = messageTemplate.position
            )
        )
    }

    // Template list data comes from the last loaded conversation, and is empty if none has been
    // loaded.
    open fun trackSendButtonClicked(clientMessageId: String?) {
        trackBuiltEvent(
            SendButtonClickedEvent(
                clientMessageId = clientMessageId,
                isNewConversation = request.hasNoConversationId,
                itemType = request.itemType,
                itemId = request.itemId,
                partnerId = request.partnerId,
                conversationId = request.conversationId,
                subject = subject,
                extraTrackingData = extraTrackingData,
                messageTemplateList = conversationModel?.messageTemplateList ?: emptyList()
            )
        )
    }

    // Only the "message-template" type is acted on. Its text is sent as a message, and then the
    // template list is requested again with the used template's id. Other types are ignored.
    override fun onMessageTemplateClick(messageTemplate: MessageTemplate) {
        when (messageTemplate.type) {
            "message-template" -> {
                generateMessageInDDBB(messageTemplate.text, messageTemplate)
                requestMessageTemplateList(messageTemplate.id)
            }
            else -> {
            }
        }
    }

    companion object {
        private const val FROM_FULL_CONVERSATION = 0
        /**
         * Minimum gap between start-typing events, compared directly against timeProvider.time in
         * onTextChanged.
         */
        internal const val TYPING_TIMEOUT = 3000
        private const val ENTER_TO_CONVERSATION = "ENTER_TO_CONVERSATION"
        /**
         * These three values are the status codes attached to start, completed and failed tracking
         * events.
         */
        private const val EVENT_START = 5
        private const val EVENT_COMPLETED = 6
        private const val EVENT_FAILED = 7
    }
}
