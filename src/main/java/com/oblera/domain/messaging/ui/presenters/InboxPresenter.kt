/*
 * Drives the inbox screen by loading conversations from the server and the local database, keeping
 * the view's list in step through diffs, and handling bulk selection, single and bulk deletion,
 * blocking, unblocking and tracking. The expected order is initialize once, then update on each
 * resume, then pause. Update starts the server refresh and the real-time, unread-counter and
 * network listeners. Server refreshes end by re-reading the database through
 * loadConversationsFromDatabase, whose one long-lived scan subscription turns each database
 * emission into a diff for the view. Subscriptions kept in fields are checked for being live
 * before they are created again, so repeated resumes do not stack them.
 */
package com.oblera.domain.messaging.ui.presenters

import android.net.ConnectivityManager
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.DiffUtil

import com.oblera.domain.messaging.MessagingException
import com.oblera.domain.messaging.action.ObservableExecutor
import com.oblera.domain.messaging.action.SingleExecutor
import com.oblera.domain.messaging.actions.LoadConversationListFromDatabase
import com.oblera.domain.messaging.actions.LoadPartnerFromDatabase
import com.oblera.domain.messaging.base.ExecutionContext
import com.oblera.domain.messaging.database.model.ConversationModel
import com.oblera.domain.messaging.database.model.PartnerModel
import com.oblera.domain.messaging.exceptions.BlockUserException
import com.oblera.domain.messaging.exceptions.ConversationNotFoundException
import com.oblera.domain.messaging.exceptions.DeleteConversationException
import com.oblera.domain.messaging.exceptions.IntegrationOnGoingException
import com.oblera.domain.messaging.exceptions.ServerException
import com.oblera.domain.messaging.exceptions.UnblockUserException
import com.oblera.domain.messaging.model.rtm.`in`.RtmNewInMessage
import com.oblera.domain.messaging.repositories.source.rtm.RtmMessageBus
import com.oblera.domain.messaging.tracking.TrackerManager
import com.oblera.domain.messaging.tracking.events.BlockUserEvent
import com.oblera.domain.messaging.tracking.events.DeleteConversationEvent
import com.oblera.domain.messaging.tracking.events.MessagingBaseEvent
import com.oblera.domain.messaging.tracking.events.MessagingBaseEventBuilder
import com.oblera.domain.messaging.tracking.events.NavigateFromInboxToConversationEvent
import com.oblera.domain.messaging.tracking.events.OpenMenuViewEvent
import com.oblera.domain.messaging.tracking.events.UnblockUserEvent
import com.oblera.domain.messaging.tracking.events.ViewPresentedEvent
import com.oblera.domain.messaging.ui.R
import com.oblera.domain.messaging.ui.actions.RegisterToNotificationHandlerPool
import com.oblera.domain.messaging.ui.base.Presenter
import com.oblera.domain.messaging.ui.base.addToCompositeDisposable
import com.oblera.domain.messaging.ui.base.executeUseCase
import com.oblera.domain.messaging.ui.base.paramBuilder
import com.oblera.domain.messaging.ui.base.adapters.UpdatedValues
import com.oblera.domain.messaging.ui.conversation.AdapterDiffCallback
import com.oblera.domain.messaging.ui.errors.ErrorResolver
import com.oblera.domain.messaging.ui.errors.isOffline
import com.oblera.domain.messaging.ui.errors.isOnline
import com.oblera.domain.messaging.ui.notification.NotificationHandler
import com.oblera.domain.messaging.ui.notification.model.MessagingNotification
import com.oblera.domain.messaging.ui.utils.IsNetworkAvailable
import com.oblera.domain.messaging.usecases.BlockingUseCase
import com.oblera.domain.messaging.usecases.BulkRequestIdGenerator
import com.oblera.domain.messaging.usecases.BulkSelection
import com.oblera.domain.messaging.usecases.CheckCacheConversations
import com.oblera.domain.messaging.usecases.ConversationRequestFromConversationModel
import com.oblera.domain.messaging.usecases.CountUnreadMessages
import com.oblera.domain.messaging.usecases.DeleteConversation
import com.oblera.domain.messaging.usecases.DeleteConversationList
import com.oblera.domain.messaging.usecases.DeleteEmptyConversationsFromDatabase
import com.oblera.domain.messaging.usecases.GetMoreConversationList
import com.oblera.domain.messaging.usecases.GetNewConversationList
import com.oblera.domain.messaging.usecases.InitialiseConversationList
import com.oblera.domain.messaging.usecases.RegisterToRtmEvents
import com.oblera.domain.messaging.utils.Mockable
import com.oblera.domain.messaging.utils.isNull
import com.oblera.domain.messaging.utils.optional

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

import kotlin.Pair

import timber.log.Timber

/**
 * Acts as the notification handler while registered in the pool, and as the binder that inbox item
 * presenters attach to and call back for clicks, menu actions and selection changes.
 */
@Mockable
open class InboxPresenter(
    override val ui: InboxPresenter.Ui,
    private val blockingUseCase: BlockingUseCase,
    private val countUnreadMessages: CountUnreadMessages,
    private val registerToNotificationHandlerPool: RegisterToNotificationHandlerPool,
    private val errorResolver: ErrorResolver<Ui>,
    private val deleteConversation: DeleteConversation,
    private val deleteConversationList: DeleteConversationList,
    private val registerToRtmEvents: RegisterToRtmEvents,
    private val initialiseConversationList: InitialiseConversationList,
    private val newConversations: GetNewConversationList,
    private val moreConversations: GetMoreConversationList,
    private val checkCacheConversations: CheckCacheConversations,
    private val rtmMessageBus: RtmMessageBus,
    private val trackerManager: TrackerManager,
    private val loadConversationListFromDatabase: LoadConversationListFromDatabase,
    private val loadPartnerFromDatabase: LoadPartnerFromDatabase,
    private val bulkSelection: BulkSelection,
    private val isNetworkAvailable: IsNetworkAvailable,
    private val conversationRequestFromConversationModel: ConversationRequestFromConversationModel,
    private val deleteEmptyConversationsFromDatabase: DeleteEmptyConversationsFromDatabase,
    private val bulkRequestIdGenerator: BulkRequestIdGenerator,
    override val compositeDisposable: CompositeDisposable,
    override val executionContext: ExecutionContext
) : NotificationHandler, InboxItemPresenterBinder, Presenter<InboxPresenter.Ui> {
    // Null until the first database load. While it is not disposed, later calls to
    // loadConversationsFromDatabase return early instead of opening a second stream.
    private var loadConversationsSubscription: Disposable? = null
    // Holds item presenters bound since the last pause. Pause pauses each of them and empties the
    // list, so none is paused twice.
    private val boundPresenters: MutableList<InboxItemPresenter> = mutableListOf()
    // Follows the same reuse rule as the other subscriptions, but it is checked inside
    // loadUnreadMessagesCounter.
    private var counterSubscription: Disposable? = null
    // Kept so repeated resumes reuse a live real-time subscription instead of adding another.
    private var rtmSubscription: Disposable? = null
    // Kept so repeated resumes reuse a live network-change subscription instead of adding another.
    private var networkSubscription: Disposable? = null

    // Only a null bundle sends the view-presented event, so a call that carries saved state does
    // not track it again.
    override fun initialize(bundle: Bundle?) {
        if (bundle.isNull()) {
            trackEvent(ViewPresentedEvent.builder())
        }
        // The empty-conversation cleanup and the real-time registration are started before the
        // cache check and the first database read.
        deleteEmptyConversations()
        registerToRtmEvents.execute()
        // Errors from the cache check are only logged and do not stop the database load that
        // follows.
        executeUseCase(SingleExecutor.paramBuilderWithError(
            checkCacheConversations.execute(),
            onError = {
                Timber.e(it)
            }
        ))
        // Shows what is already stored straight away, without waiting for the server request that
        // update issues.
        loadConversationsFromDatabase()
    }

    // Unregistering here stops notify from firing while the screen is paused, and update registers
    // it again on the next resume.
    override fun pause() {
        registerToNotificationHandlerPool.unregister(this)
        boundPresenters.forEach { it.pause() }
        boundPresenters.clear()
    }

    // This runs on every resume. The real-time, network and counter helpers each return early
    // while their previous subscription is live, so only the list request and the action-bar
    // refresh repeat each time.
    override fun update() {
        requestConversationList()
        loadUnreadMessagesCounter()
        registerToNotificationHandlerPool.register(this)
        subscribeToRtmNewMessagesEvents()
        updateActionBar()
        registerToNetworkChanges()
    }

    // Any notification triggers a fresh server fetch, whatever it contains. The method returns
    // false in every case.
    override fun notify(notification: MessagingNotification): Boolean {
        requestNewConversationList()
        return false
    }

    // Both outcomes end in a database reload. On failure the reload happens before the error is
    // shown, so stored conversations still appear.
    open fun requestConversationList() {
            executeUseCase(SingleExecutor.paramBuilder(
                    useCase = initialiseConversationList.execute(),
                    onSuccess = {
                        onConversationListLoaded()
                    },
                    onError = {
                        onConversationListFailed(it)
                    }
            ))
    }

    // Applies a diffed update to the view and keeps the list pinned to the top only if it was
    // already there.
    private fun conversationsLoadedFromDatabase(
        conversations: UpdatedValues<ConversationModel>
    ) {
        // The position is read before syncing because the sync can move it. For example, at
        // position 0 the list is synced and then reset to 0, so items inserted above stay in view.
        // At position 7 the list is only synced and the scroll is left alone.
        val shouldScrollToTop = ui.getRecyclerViewPosition() == 0
        ui.syncConversations(conversations)
        if (shouldScrollToTop) {
            ui.setRecyclerViewPosition(0)
        }
    }

    // A true emission means the network came back and triggers a refresh. A false emission
    // switches the view to its offline state.
    private fun registerToNetworkChanges() {
        if (networkSubscription?.isDisposed == false) return
        networkSubscription = executeUseCase(isNetworkAvailable.listenChanges(), {
                if (it) requestNewConversationList() else ui.showOfflineUi()
            })
    }

    private fun deleteEmptyConversations() = deleteEmptyConversationsFromDatabase.execute()

    // The presenter is kept only until the next pause.
    override fun bind(inboxItemPresenter: InboxItemPresenter) {
        boundPresenters.add(inboxItemPresenter)
    }

    // The menu opens, and the event is tracked, only when the partner is in the local database. An
    // empty result does nothing.
    override fun onMenuItemClick(view: View, conversationModel: ConversationModel) {
        executeUseCase(SingleExecutor.paramBuilder(
            useCase = loadPartnerFromDatabase.executeSingleFromLocalDatabaseId(
                conversationModel.partnerId
            ),
            onSuccess = {
                if (it.isPresent) {
                    ui.onMenuItemClick(view, conversationModel, it.get())
                    trackEvent(
                            OpenMenuViewEvent.builder()
                                .conversationId(conversationModel.conversationServerId)
                                .itemId(conversationModel.itemId)
                                .itemType(conversationModel.itemType)
                                .partnerId(it.get().userServerId)
                    )
                }
            }
        ))
    }

    // The view switches mode at once, while the selected count arrives later. An empty result
    // leaves the count shown unchanged.
    private fun activateBulkSelection() {
        ui.activateBulkSelection()
        executeUseCase(SingleExecutor.paramBuilder(
                useCase = bulkSelection.conversationListSize(),
                onSuccess = {
                    it.ifPresent { ui.updateBulkSelection(it) }
                }
        ))
    }

    // The first addition while selection is inactive switches the view into selection mode before
    // the new count is applied.
    override fun addToBulkSelection(conversationModel: ConversationModel) {
        if (bulkSelection.isNotActive()) activateBulkSelection()
        executeUseCase(SingleExecutor.paramBuilder(
                useCase = bulkSelection.addConversation(conversationModel),
                onSuccess = {
                    it.ifPresent {
                        ui.updateBulkSelection(it)
                    }
                }
        ))
    }

    override fun removePreviousSelection() = ui.removePreviousSelection()

    // Removing the last selected item ends the mode. For example, a count of 1 becomes 0 and
    // deactivates, while a count of 3 becomes 2 and only updates the counter.
    override fun removeFromBulkSelection(conversationModel: ConversationModel) {
        executeUseCase(SingleExecutor.paramBuilder(
            useCase = bulkSelection.removeConversation(conversationModel),
            onSuccess = {
                it.ifPresent {
                    if (it == 0) deactivateBulkSelection() else ui.updateBulkSelection(it)
                }
            }
        ))
    }

    // Clears the stored selection as well as the view state, so a later activation starts from an
    // empty list.
    open fun deactivateBulkSelection() {
        ui.deactivateBulkSelection()
        bulkSelection.removeConversationList()
    }

    override fun showDeleteUserErrorWhenIntegrationOnGoing() {
        ui.showDeleteUserErrorWhenIntegrationOnGoing()
    }

    // The Boolean receiver of apply is returned unchanged. It returns true when selection was
    // active and has just been closed, and false when there was nothing to close.
    open fun onBackButtonPressed(): Boolean {
        return bulkSelection.isActive.apply { if (this) deactivateBulkSelection() }
    }

    // The outcome is reported back to moreConversations with the same model that started the
    // request, then handled the same way as the first page.
    override fun requestMoreConversationList(conversationModel: ConversationModel) {
            executeUseCase(SingleExecutor.paramBuilder(
                    useCase = moreConversations.execute(conversationModel),
                    onSuccess = {
                        onMoreConversationListLoaded(conversationModel)
                    },
                    onError = {
                        onMoreConversationListFailed(it, conversationModel)
                    }
            ))
    }

    // A successful fetch is shown by re-reading the database. Failures are shown only while the
    // connectivity manager reports online.
    open fun requestNewConversationList() {
        executeUseCase(SingleExecutor.paramBuilder(
            useCase = newConversations.execute(),
            onSuccess = {
                loadConversationsFromDatabase()
            },
            onError = {
                if (ui.connectivityManager().isOnline()) {
                    errorResolver.displayError(MessagingException(it), ui)
                }
            }
        ))
    }

    // Streams database changes into the view as diffs against what the view currently holds.
    open fun loadConversationsFromDatabase() {
        if (!loadConversationsSubscription.isNull()) {
            // takeIf gives a non-null value only when the subscription is still live, and then the
            // method returns. A null or disposed subscription falls through and is replaced.
            loadConversationsSubscription!!.isDisposed.takeIf { !it }?.let { return }
        }
        // The seed is the list currently in the view, with no diff.
        val initValue = UpdatedValues(ui.getListInTheView(), null).optional()
        // Scan operator to be able to hold the previous value emitted
        loadConversationsSubscription = executeUseCase(
                loadConversationListFromDatabase.execute()
                        .scan(initValue, { previous, current ->
                            current.map { newValues ->
                                previous.get().items.let { previousValue ->
                                    val diffResult = DiffUtil.calculateDiff(
                                        AdapterDiffCallback(
                                            previousValue,
                                            newValues
                                        )
                                    )
                                    // Each new database list is diffed against the previous
                                    // emission's items. For example, a view showing [A, B] and a
                                    // new database list [C, A, B] give a diff with one insertion
                                    // at the top. skip(1) drops the seed, so the view is never
                                    // synced with its own list.
                                    UpdatedValues(newValues, diffResult)
                                }
                            }
                        }
                        ).skip(1), onSuccess = {
                    it.ifPresent { updatedValues ->
                        conversationsLoadedFromDatabase(updatedValues)
                    }
                })
    }

    // updateActionBar then re-runs the view activation and the count lookup to match the new
    // state.
    open fun onActivateBulkSelectionClicked() {
        bulkSelection.activate()
        updateActionBar()
    }

    // Through updateActionBar, this also clears the stored selection via deactivateBulkSelection.
    open fun onDeactivateBulkSelectionClicked() {
        bulkSelection.deactivate()
        updateActionBar()
    }

    // The view counter shows whatever count the use case returns after every conversation is
    // added.
    open fun selectAllBulkSelection() {
        executeUseCase(SingleExecutor.paramBuilder(
                useCase = bulkSelection.addAllConversationList(),
                onSuccess = {
                    it.ifPresent {
                        ui.updateBulkSelection(it)
                    }
                }
        ))
    }

    // Brings the view back in line with the stored selection state. The inactive branch also
    // clears any stored selection.
    open fun updateActionBar() {
        if (bulkSelection.isActive) activateBulkSelection() else deactivateBulkSelection()
    }

    // Going offline blocks the dialog before the count is read. Otherwise the dialog shows the
    // selected count.
    open fun onAttemptsToDeleteBulkConversations() {
        if (ui.connectivityManager().isOffline()) {
            ui.showActionNotAvailableWhileOffline()
        } else {
            executeUseCase(SingleExecutor.paramBuilder(
                useCase = bulkSelection.conversationListSize(),
                onSuccess = {
                    it.ifPresent {
                        ui.showBulkDeletionConfirmationDialog(it)
                    }
                }
            ))
        }
    }

    // Status 5 is tracked before the count is read. The bulk delete starts only if a count is
    // present, and each run gets a freshly generated request id.
    open fun onDeleteBulkConversationAfterVerificationClicked() {
        trackEvent(DeleteConversationEvent.builder().status(5))
        executeUseCase(SingleExecutor.paramBuilder(
                useCase = bulkSelection.conversationListSize(),
                onSuccess = {
                    it.ifPresent {
                        // Each deleted conversation reaches the per-item consumer, a stream error
                        // goes to the error consumer, and completion re-checks the selection.
                        executeUseCase(
                                deleteConversationList.execute(bulkRequestIdGenerator.generate()),
                                onDeletingBulkConversations(),
                                onErrorDeletingBulkConversations(),
                                onCompleteDeletingBulkConversations(it)
                        )
                    }
                }
        ))
    }

    // After the bulk run, the size is read again and selection mode ends only if nothing is left
    // selected. A non-zero size leaves the mode on.
    internal fun onCompleteDeletingBulkConversations(items: Int): Action {
        return Action {
            executeUseCase(SingleExecutor.paramBuilder(
                useCase = bulkSelection.conversationListSize(),
                onSuccess = {
                    it.ifPresent {
                        if (it == 0) deactivateBulkSelection()
                    }
                }
            ))
        }
    }

    // Each emission pairs a conversation with a success flag. A false flag is handled exactly like
    // a stream error, through a ServerException.
    private fun onDeletingBulkConversations(): Consumer<Pair<ConversationModel, Boolean>> {
        return Consumer { conversationWithSuccess ->
            val conversationModel = conversationWithSuccess.first
            // For a successful deletion, status 6 is tracked with the partner looked up, and the
            // row is removed from the view.
            if (conversationWithSuccess.second) {
                loadPartnerAndTrackEvent(DeleteConversationEvent.builder()
                    .conversationId(conversationModel.conversationServerId)
                        .status(6),
                    conversationModel
                )
                ui.didDeleteConversation(conversationModel)
            } else {
                onErrorDeletingBulkConversations().accept(ServerException())
            }
        }
    }

    // Shows the error, tracks status 7 and refreshes the selection counter, so the view shows the
    // size after the failure.
    private fun onErrorDeletingBulkConversations(): Consumer<Throwable> {
        return Consumer {
            errorResolver.displayError(DeleteConversationException(it), ui)
            trackEvent(DeleteConversationEvent.builder().status(7))
            executeUseCase(
                SingleExecutor.paramBuilder(
                    useCase = bulkSelection.conversationListSize(),
                    onSuccess = { it.ifPresent { ui.updateBulkSelection(it) } }
                )
            )
        }
    }

    // The subscription is stored for the liveness check and also added to the composite
    // disposable, so it is released with the presenter's other subscriptions.
    private fun subscribeToRtmNewMessagesEvents() {
        if (rtmSubscription?.isDisposed == false) return
        val subscription = rtmMessageBus.register(RtmNewInMessage::class.java, Consumer {
            requestNewConversationList()
        }, executionContext.subscribeScheduler)
        rtmSubscription = subscription
        addToCompositeDisposable(subscription)
    }

    // Reports success to moreConversations first, then reloads so the added page reaches the view.
    private fun onMoreConversationListLoaded(model: ConversationModel) {
        moreConversations.succeeded(model)
        loadConversationsFromDatabase()
    }

    // Reports the failure to moreConversations. The error is shown only when online, so offline
    // failures stay silent.
    private fun onMoreConversationListFailed(error: Throwable, model: ConversationModel) {
        moreConversations.failed(model)
        if (ui.connectivityManager().isOnline()) {
            errorResolver.displayError(MessagingException(error), ui)
        }
    }

    // The list service is notified before the database is read again.
    private fun onConversationListLoaded() {
        ui.notifyConversationListService()
        loadConversationsFromDatabase()
    }

    // Reloading comes first, so stored conversations are shown even when the server request fails.
    private fun onConversationListFailed(error: Throwable) {
        loadConversationsFromDatabase()
        if (ui.connectivityManager().isOnline()) {
            errorResolver.displayError(MessagingException(error), ui)
        }
    }

    // Listens to the count of scheduled pending messages. Any count above zero triggers a server
    // refresh, and errors are only logged at debug level.
    open fun loadUnreadMessagesCounter() {
        if (!counterSubscription.isNull() && !counterSubscription!!.isDisposed) return
        counterSubscription = executeUseCase(ObservableExecutor.paramBuilder(
                countUnreadMessages.scheduledPendingMessages)
                .onSuccess {
                    if (it > 0L) {
                        requestNewConversationList()
                    }
                }
                .onError {
                    Timber.d("Error getting counter")
                })
    }

    // Deletion needs a connection and a conversation with an empty integration context list.
    // Otherwise one of the two error views is shown instead of the dialog.
    open fun checkIfShouldDeleteConversation(conversationModel: ConversationModel) {
        if (ui.connectivityManager().isOffline()) {
            ui.showActionNotAvailableWhileOffline()
        } else {
            if (conversationModel.integrationContextList.isEmpty()) {
                // The dialog also receives the current bulk-selection count, so it can account for
                // other selected conversations.
                executeUseCase(SingleExecutor.paramBuilder(
                    useCase = bulkSelection.conversationListSize(),
                    onSuccess = {
                        it.ifPresent {
                            ui.showDeleteConversationDialog(conversationModel, it)
                        }
                    }
                ))
            } else {
                ui.showDeleteUserErrorWhenIntegrationOnGoing()
            }
        }
    }

    // The view is told about the deletion before the request, and status 5 is tracked with the
    // partner id. The request is built from the model and then passed to deleteConversation.
    open fun doDeleteConversation(conversationModel: ConversationModel) {
        ui.willDeleteConversation(conversationModel)
        loadPartnerAndTrackEvent(DeleteConversationEvent.builder()
                .conversationId(conversationModel.conversationServerId)
                .status(5),
                conversationModel)
        executeUseCase(
                useCase = conversationRequestFromConversationModel
                        .execute(conversationModel)
                        .flatMap { deleteConversation.execute(it) },
                onSuccess = onDeletingConversation(conversationModel),
                onError = onErrorDeletingConversation(conversationModel),
                onCompleted = onConversationDeleted(conversationModel))

    }

    // A true result removes the row and shows a snackbar for one conversation. A false result goes
    // down the same path as a thrown error.
    private fun onDeletingConversation(conversationModel: ConversationModel): Consumer<Boolean> {
        return Consumer {
            if (it) {
                ui.didDeleteConversation(conversationModel)
                ui.showDeleteConversationSnackBar(1)
            } else {
                onErrorDeletingConversation(conversationModel).accept(ServerException())
            }
        }
    }

    // Status 6 is tracked on completion, not in the per-item consumer.
    private fun onConversationDeleted(conversationModel: ConversationModel): Action {
        return Action {
            loadPartnerAndTrackEvent(
                    DeleteConversationEvent.builder()
                            .conversationId(conversationModel.conversationServerId)
                            .status(6)
                    , conversationModel)
        }
    }

    // Status 7 is tracked before the error is displayed, for both thrown errors and false results.
    private fun onErrorDeletingConversation(conversationModel: ConversationModel): Consumer<Throwable> {
        return Consumer {
            loadPartnerAndTrackEvent(DeleteConversationEvent.builder()
                    .conversationId(conversationModel.conversationServerId)
                    .status(7)
                    , conversationModel)
            errorResolver.displayError(DeleteConversationException(it), ui)
        }
    }

    // Navigation needs the partner in the local database. The tracking below runs whatever that
    // lookup finds, through a second partner lookup.
    override fun onConversationClicked(conversationModel: ConversationModel) {
        executeUseCase(
                SingleExecutor.paramBuilder(
                        useCase = loadPartnerFromDatabase.executeSingleFromLocalDatabaseId(
                                conversationModel.partnerId
                        ), onSuccess = {
                    if (it.isPresent) {
                        ui.launchConversationScreen(
                                conversationModel, it.get().userServerId)
                    }
                })
        )
        NavigateFromInboxToConversationEvent.builder()
                .conversationId(conversationModel.conversationServerId)
                .itemId(conversationModel.itemId)
                .itemType(conversationModel.itemType)
                .also {
                    loadPartnerAndTrackEvent(it, conversationModel)
                }
    }

    // Blocking is refused outright for conversations with an integration context. Otherwise the
    // partner is looked up first, because blocking needs its server id.
    open fun blockUser(conversationModel: ConversationModel) {
        if (conversationModel.integrationContextList.isEmpty()) {
            executeUseCase(SingleExecutor.Parameters(
                    loadPartnerFromDatabase.executeSingleFromLocalDatabaseId(
                            conversationModel.partnerId),
                    {
                        // This handler ignores its argument and tracks status 5 with no partner
                        // id.
                        trackEvent(BlockUserEvent.builder()
                                .partnerId(null)
                                .status(5))
                    },
                    {
                        // This handler receives the optional partner. An empty result does
                        // nothing, and a present one tracks status 5 and starts the block request.
                        if (it.isPresent) {
                            val partnerId = it.get().userServerId
                            trackEvent(BlockUserEvent.builder()
                                    .partnerId(partnerId)
                                    .status(5))
                            // On success the message offers an undo that calls unblockUser with
                            // the same id. An IntegrationOnGoingException gets its own message,
                            // and other errors go through the resolver.
                            executeUseCase(blockingUseCase.blockUser(partnerId),
                                    onSuccess = {
                                        trackEvent(BlockUserEvent.builder()
                                                .partnerId(partnerId)
                                                .status(6))
                                        ui.showMessage(
                                                R.string.mc_inbox_user_has_been_blocked,
                                                object : InboxPresenter.UndoAction {
                                                    override fun execute() {
                                                        unblockUser(partnerId)
                                                    }
                                                })
                                    },
                                    onError = {
                                        trackEvent(BlockUserEvent.builder()
                                                .partnerId(partnerId)
                                                .status(7))
                                        if (
                                                it is IntegrationOnGoingException) {
                                            ui.showBlockUserErrorWhenIntegrationOnGoing()
                                        } else {
                                            errorResolver.displayError(
                                                    BlockUserException(it), ui)
                                        }
                                    }
                            )
                        }
                    }))
        } else {
            ui.showBlockUserErrorWhenIntegrationOnGoing()
        }
    }

    // Status 5 is tracked before the request, 6 on success and 7 on error, following the same
    // pattern as blocking.
    open fun unblockUser(partnerId: String) {
        trackEvent(UnblockUserEvent.builder()
                .partnerId(partnerId)
                .status(5))
        executeUseCase(blockingUseCase.unblockUser(partnerId),
                onSuccess = {
                    trackEvent(UnblockUserEvent.builder()
                            .partnerId(partnerId)
                            .status(6))
                    ui.showMessage(R.string.mc_inbox_user_has_been_unblocked)
                },
                onError = {
                    trackEvent(UnblockUserEvent.builder()
                            .partnerId(partnerId)
                            .status(7))
                    errorResolver.displayError(UnblockUserException(it), ui)
                })
    }

    // A ConversationNotFoundException is reported as not blocked. Any other error makes no view
    // call at all.
    open fun checkUserBlocked(blockUserId: String) {
        executeUseCase(blockingUseCase.isBlockedUser(blockUserId),
                onSuccess = {
                    ui.didUserCheckedIsBlocked(blockUserId, it)
                },
                onError = {
                    if (it is ConversationNotFoundException) {
                        ui.didUserCheckedIsNotBlocked(blockUserId)
                    }
                })
    }

    // Every builder gets from(1) before it is built, so callers pass builders and not finished
    // events.
    private fun trackEvent(builder: MessagingBaseEventBuilder) {
        trackEvent(
                builder.from(1)
                        .build()
        )
    }

    private fun trackEvent(event: MessagingBaseEvent) = trackerManager.trackEvent(event)

    open fun loginRequiredClicked() = ui.goToLoginScreen()

    // Tracks the event with the partner's server id once the partner is loaded. An empty result
    // tracks nothing, and a lookup error tracks the event with a null partner id.
    open fun loadPartnerAndTrackEvent(
            eventBuilder: MessagingBaseEventBuilder,
            conversationModel: ConversationModel
    ) {
        executeUseCase(SingleExecutor.paramBuilder(
                useCase = loadPartnerFromDatabase.executeSingleFromLocalDatabaseId(
                        conversationModel.partnerId
                ),
                onSuccess = {
                    if (it.isPresent) {
                        trackEvent(
                                eventBuilder
                                        .conversationId(conversationModel.conversationServerId)
                                        .partnerId(it.get().userServerId)
                        )
                    }
                },
                onError = {
                    trackEvent(
                            eventBuilder
                                    .conversationId(conversationModel.conversationServerId)
                                    .partnerId(null)
                    )
                }
        ))
    }

    // The view side of the presenter. Its list, scroll position and connectivity manager are read
    // synchronously by the presenter.
    interface Ui : Presenter.Ui {
        fun getListInTheView(): List<ConversationModel>

        fun syncConversations(updatedValues: UpdatedValues<ConversationModel>)

        fun getRecyclerViewPosition(): Int

        fun setRecyclerViewPosition(position: Int)

        fun didUserCheckedIsBlocked(userId: String, isBlocked: Boolean)
        fun didUserCheckedIsNotBlocked(userId: String)
        fun loginRequired()
        fun launchConversationScreen(conversationModel: ConversationModel, partnerId: String)
        fun notifyConversationListService()
        fun goToLoginScreen()
        fun showOfflineUi()
        fun showContentContainer()
        fun connectivityManager(): ConnectivityManager
        fun showDeleteConversationSnackBar(deletedConversationCount: Int)
        fun showMessage(messageRes: Int, undoAction: UndoAction)
        fun showMessage(messageRes: Int)
        fun showGenericErrorMessage(messageRes: Int)
        fun showActionNotAvailableWhileOffline()
        fun activateBulkSelection()
        fun deactivateBulkSelection()
        fun willDeleteConversation(conversationModel: ConversationModel)
        fun didDeleteConversation(conversationModel: ConversationModel)
        fun showDeleteConversationDialog(conversationModel: ConversationModel, conversationsCount: Int)
        fun updateBulkSelection(conversationsCount: Int)
        fun showBulkDeletionConfirmationDialog(conversationsCount: Int)
        fun onMenuItemClick(
            view: View, conversationModel: ConversationModel, partnerModel: PartnerModel
        )
        fun removePreviousSelection()
        fun showDeleteUserErrorWhenIntegrationOnGoing()
        fun showBlockUserErrorWhenIntegrationOnGoing()
    }

    // Passed with a message so the view can reverse the action just taken, such as a block.
    interface UndoAction {
        fun execute()
    }
}
