/*
 * Drives the reply bar's attachment options and its highlight hint. A configuration stream is
 * mapped into attachment providers, which fill filteredProviders and attachmentTypes, and the Ui
 * icons are then switched on or off to match. Clicks, permission results and activity results are
 * routed to the provider whose type or request code matches. A second stream watches conversation
 * requests, loads the partner and the conversation, and asks whether to show or hide the
 * highlight. Shown and hidden events are tracked with request details when a request is available.
 */
package com.oblera.domain.messaging.ui.presenters

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AlertDialog

import com.oblera.domain.messaging.MessagingException
import com.oblera.domain.messaging.PermissionResolver
import com.oblera.domain.messaging.action.ObservableExecutor
import com.oblera.domain.messaging.action.SingleExecutor
import com.oblera.domain.messaging.actions.ConversationRequestPublisher
import com.oblera.domain.messaging.actions.GetConfiguration
import com.oblera.domain.messaging.actions.LoadConversationFromDatabase
import com.oblera.domain.messaging.actions.LoadPartnerFromDatabase
import com.oblera.domain.messaging.base.ExecutionContext
import com.oblera.domain.messaging.base.Optional
import com.oblera.domain.messaging.database.model.ConversationModel
import com.oblera.domain.messaging.database.model.PartnerModel
import com.oblera.domain.messaging.model.IntegrationProvider
import com.oblera.domain.messaging.repositories.source.ConversationRequest
import com.oblera.domain.messaging.tracking.TrackerManager
import com.oblera.domain.messaging.tracking.events.HighlightHiddenEvent
import com.oblera.domain.messaging.tracking.events.HighlightShownEvent
import com.oblera.domain.messaging.tracking.events.ReplyBarActionClickedEvent
import com.oblera.domain.messaging.ui.actions.HighlightViewDataSource
import com.oblera.domain.messaging.ui.actions.ListAttachmentMapper
import com.oblera.domain.messaging.ui.actions.ValidateAttachments
import com.oblera.domain.messaging.ui.attachmentprovider.AttachmentProvider
import com.oblera.domain.messaging.ui.base.Presenter
import com.oblera.domain.messaging.ui.base.executeUseCase
import com.oblera.domain.messaging.ui.errors.ErrorResolver
import com.oblera.domain.messaging.ui.model.PartnerConversationModelWrapper
import com.oblera.domain.messaging.usecases.HasToShowHighlight
import com.oblera.domain.messaging.usecases.PersistHighlightWhenClosed
import com.oblera.domain.messaging.utils.Mockable
import com.oblera.domain.messaging.utils.combineLatest

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import timber.log.Timber

/**
 * Holds two provider lists: attachmentProviders is fixed at construction and is searched by
 * request code, while filteredProviders is the caller's list, changed in place to hold only what
 * the configuration enabled.
 */
@Mockable
class ReplyBarPresenter constructor(
    private val configuration: GetConfiguration,
    private val isActiveSendMessageAttachments: Boolean,
    private val listAttachmentMapper: ListAttachmentMapper,
    val permissionResolver: PermissionResolver,
    private val attachmentProviders: List<AttachmentProvider>,
    private val validateAttachments: ValidateAttachments,
    private val errorResolver: ErrorResolver<Ui>,
    val filteredProviders: MutableList<AttachmentProvider>,
    private val trackerManager: TrackerManager,
    val hasToShowHighlight: HasToShowHighlight,
    private val persistHighlightWhenClosed: PersistHighlightWhenClosed,
    private val highlightViewDataSource: HighlightViewDataSource,
    val loadPartnerFromDatabase: LoadPartnerFromDatabase,
    val loadConversationFromDatabase: LoadConversationFromDatabase,
    private val conversationRequestPublisher: ConversationRequestPublisher,
    override val ui: Ui,
    override val executionContext: ExecutionContext = ExecutionContext.createIoMainThread(),
    override val compositeDisposable: CompositeDisposable = CompositeDisposable()
) : Presenter<ReplyBarPresenter.Ui> {

    /**
     * Implementers must supply the first six methods; the rest have empty defaults, so a Ui may
     * ignore camera, location, highlight, integration and options-button signals.
     */
    interface Ui : Presenter.Ui {
        fun setAttachmentPath(attachmentPath: String)
        fun showError(messagingException: MessagingException)
        fun serverEnablePhotosAndDocumentsIcon(serverEnablePhotosAndDocuments: Boolean)
        fun openIntentActivity(attachmentProvider: AttachmentProvider)
        fun validatePermissionsAndOpen(attachmentProvider: AttachmentProvider, permissionResolver: PermissionResolver)
        fun onAttachmentValidated()
        fun serverEnableCameraIcon(serverEnableCameraIcon: Boolean) {}
        fun serverEnableLocation(serverEnableLocation: Boolean) {}
        /**
         * The default body ignores both parameters, hence the suppression.
         */
        @Suppress("UNUSED_PARAMETER")
        fun showHighlight(viewToHighlight: View, resource: Int?) {}
        fun hideHighlightIfShown() {}
        fun serverEnableIntegrations(integrationProviderList: List<IntegrationProvider>) {}
        fun validateAttachmentOptionsButton() {}
    }

    /**
     * Type codes of filteredProviders, rebuilt after each configuration emission and read only by
     * verifyAttachmentProviders.
     */
    private val attachmentTypes = mutableListOf<Int>()

    /**
     * Subscription of the latest highlight check, kept so the next check can remove it from
     * compositeDisposable before replacing it.
     */
    private var highlightDisposable: Disposable? = null

    /**
     * Delegates to the Presenter default, as do pause, save and update below.
     */
    override fun initialize() = super.initialize()

    override fun pause() = super.pause()

    override fun save(bundle: Bundle?) = super.save(bundle)

    override fun update() = super.update()

    /**
     * The bundle is ignored; the highlight check is not started here but from updateIntegrations.
     */
    override fun initialize(bundle: Bundle?) {
        initializeProviders()
    }

    private fun initializeProviders() {
        // When the flag is false nothing subscribes, so filteredProviders keeps its current
        // contents and no icon is toggled.
        if (isActiveSendMessageAttachments) {
            val observable = configuration.execute()
                .map(listAttachmentMapper)
            executeUseCase(
                parameters = ObservableExecutor.Parameters.Builder(
                    observable,
                    Consumer<Throwable> {
                        // On failure the error is only logged, and the providers and icons stay as
                        // they were.
                        Timber.e(it, " initializeProviders: fail the call to get the configuration")
                    },
                    Consumer<List<AttachmentProvider>> { attachmentProviders ->
                        filteredProviders.clear()
                        // An empty result leaves filteredProviders cleared, which disables all
                        // three icons; a result of a type 1 and a type 2 provider gives
                        // attachmentTypes [1, 2], so photos and location are enabled and camera is
                        // disabled.
                        if (!attachmentProviders.isEmpty()) {
                            filteredProviders.addAll(attachmentProviders)
                        }
                        // Rebuilt after filteredProviders is refilled, so
                        // verifyAttachmentProviders sees the current list.
                        attachmentTypes.clear()
                        attachmentTypes.addAll(filteredProviders.map { it.type })
                        verifyAttachmentProviders()
                    }
                )
            )
        }
    }

    /**
     * Matches the request code against the full attachmentProviders list, not the filtered one,
     * and validates the returned intent, which may be null, once for each match; an empty result
     * reaches the Ui with no call.
     */
    fun onActivityResult(requestCode: Int, intent: Intent?, context: Context) {
        attachmentProviders.filter { attachmentProvider ->
            attachmentProvider.requestCode == requestCode
        }.forEach { attachmentProvider ->
            val single = validateAttachments.execute(attachmentProvider, context, intent)
            executeUseCase(
                parameters = SingleExecutor.Parameters(
                    single = single,
                    onSuccess = { optional ->
                        optional.ifPresent { file ->
                            ui.setAttachmentPath(file.absolutePath)
                            // Called only when validation produced a file, after its path has been
                            // passed to the Ui.
                            ui.onAttachmentValidated()
                        }
                    },
                    onError = { throwable ->
                        errorResolver.displayError(throwable, ui)
                    }
                )
            )
        }
    }

    /**
     * Each call restarts the highlight check, replacing the previous subscription.
     */
    fun updateIntegrations(integrationProviderList: List<IntegrationProvider>) {
        ui.serverEnableIntegrations(integrationProviderList)
        checkIfShouldShowHighlight()
    }

    /**
     * Returns the type of the first provider with this request code, or -1 when none matches.
     */
    fun getAttachmentProviderType(requestCode: Int): Int {
        return attachmentProviders.filter { type ->
            type.requestCode == requestCode
        }.map(AttachmentProvider::type).firstOrNull() ?: -1
    }

    /**
     * Registered views are what highlightViewStylePair later chooses from when the highlight is
     * shown.
     */
    fun addViewToHighlightDataSource(viewType: Int, view: View) {
        highlightViewDataSource.add(viewType, view)
    }

    /**
     * The builder is returned unshown; if neither a camera nor a photos provider is enabled, no
     * items are set and the caller gets an empty builder.
     */
    fun provideFormAlertDialogBuilder(context: Context): AlertDialog.Builder {
        val alertDialogBuilder = AlertDialog.Builder(context)
        // only camera (3) and photos (1) providers are offered in the dialog
        val attachmentItems = filteredProviders.filter { attachmentProvider ->
            attachmentProvider.type == 3 || attachmentProvider.type == 1
        }.map { it.provideOptionToDisplay(context) }.toTypedArray()
        if (!attachmentItems.isEmpty()) {
            // The clicked label is mapped back to a provider by recomputing labels with the same
            // context, so when two providers share a label the first in filteredProviders wins.
            alertDialogBuilder.setItems(attachmentItems, { dialogInterface, which ->
                filteredProviders.filter { attachmentProvider ->
                    attachmentProvider.provideOptionToDisplay(context) == attachmentItems[which]
                }.firstOrNull()?.let {
                    ui.validatePermissionsAndOpen(it, permissionResolver)
                }
            })
        }
        return alertDialogBuilder
    }

    /**
     * Searches the full attachmentProviders list, and every provider sharing the request code is
     * reopened through the Ui.
     */
    fun onAllPermissionsGranted(requestCode: Int) {
        attachmentProviders.filter { attachmentProvider ->
            attachmentProvider.requestCode == requestCode
        }.forEach { ui.validatePermissionsAndOpen(it, permissionResolver) }
    }

    /**
     * Only location providers (type 2) with this request code are opened directly, without the
     * denied permission.
     */
    fun onLocationPermissionsNotGranted(requestCode: Int) {
        attachmentProviders.filter { attachmentProvider ->
            attachmentProvider.requestCode == requestCode && attachmentProvider.type == 2
        }.forEach { ui.openIntentActivity(it) }
    }

    /**
     * The hidden event is requested before the closed state is persisted.
     */
    fun onHighlightClosed() {
        trackHighlightHiddenEvent()
        executeUseCase(persistHighlightWhenClosed.execute())
    }

    private fun verifyAttachmentProviders() {
        // attachment types: 1 photos and documents, 3 camera, 2 location
        ui.serverEnablePhotosAndDocumentsIcon(attachmentTypes.contains(1))
        ui.serverEnableCameraIcon(attachmentTypes.contains(3))
        ui.serverEnableLocation(attachmentTypes.contains(2))
        // Runs after all three icon flags are set.
        ui.validateAttachmentOptionsButton()
    }

    /**
     * Hides any highlight and tracks the click even when no enabled provider has this type; an
     * unknown type is tracked as -1 and opens nothing.
     */
    fun attachmentTypeClick(type: Int) {
        ui.hideHighlightIfShown()
        trackReplyBarActionClicked(type)
        filteredProviders.firstOrNull { it.type == type }?.let {
            ui.validatePermissionsAndOpen(it, permissionResolver)
        }
    }

    fun checkIfShouldShowHighlight() {
        // The highlight is evaluated again on every conversation request; a new check replaces the
        // previous one.
        val observable = conversationRequestPublisher.conversationRequest()
            .switchMap { conversationRequest ->
                val partnerObservable = loadPartnerFromDatabase.executeObservable(conversationRequest)
                    .filter { it.isPresent }
                // Both loads drop absent results, so combineLatest emits only once each side has a
                // present value, and again whenever either one re-emits.
                val conversationObservable = loadConversationFromDatabase.executeObservable(conversationRequest)
                    .filter { it.isPresent }
                // get() only receives present optionals because of the filters above.
                combineLatest(partnerObservable, conversationObservable) { partnerOptional: Optional<PartnerModel>, conversationOptional: Optional<ConversationModel> ->
                    PartnerConversationModelWrapper(partnerOptional.get(), conversationOptional.get())
                }
                    .flatMap { wrapper ->
                        hasToShowHighlight.execute(wrapper.partner.isUnblock(), wrapper.conversation.integrationContextList)
                    }
            }
        // CompositeDisposable.remove also disposes the earlier check, so only the newest
        // subscription drives the Ui.
        highlightDisposable?.let { compositeDisposable.remove(it) }
        highlightDisposable = executeUseCase(
            useCase = observable,
            onSuccess = { shouldShow ->
                if (shouldShow) {
                    // If the data source has no pair, or its view is null, nothing is shown and no
                    // shown event is tracked.
                    highlightViewDataSource
                        .highlightViewStylePair()
                        ?.let { (view, viewType) ->
                            if (view != null) {
                                trackHighlightShownEvent()
                                ui.showHighlight(view, viewType)
                            }
                        }
                } else {
                    // A false result hides the highlight even if it was never shown, which the Ui
                    // must tolerate.
                    ui.hideHighlightIfShown()
                }
            }
        )
    }

    /**
     * Maps a click type to the tracked action index: type 2 becomes 0, type 1 stays 1, type 3
     * becomes 2, and any other type becomes -1.
     */
    private fun trackReplyBarActionClicked(actionId: Int) {
        val actionItem = when (actionId) {
            2 -> 0
            1 -> 1
            3 -> 2
            else -> -1
        }

        trackerManager.trackEvent(
            ReplyBarActionClickedEvent.builder()
                .actionItem(actionItem)
                .build()
        )
    }

    /**
     * Reads the current conversation request once and always tracks one event: on error it carries
     * only the view type, and on success it also carries the request's ids when one is present.
     */
    private fun trackHighlightHiddenEvent() {
        val single = conversationRequestPublisher.conversationRequestSingle()
        executeUseCase(
            parameters = SingleExecutor.Parameters<Optional<ConversationRequest>>(
                single = single,
                onError = {
                    trackerManager.trackEvent(
                        HighlightHiddenEvent.builder()
                            .viewType(highlightViewDataSource.highlightViewType())
                            .build()
                    )
                },
                onSuccess = { optionalRequest ->
                    val builder = HighlightHiddenEvent.builder()
                        .viewType(highlightViewDataSource.highlightViewType())
                    if (optionalRequest.isPresent) {
                        // Inside with, itemId, itemType, conversationId and partnerId are read
                        // from the request.
                        with(optionalRequest.get()) {
                            builder.itemId(itemId)
                                .itemType(itemType)
                                .conversationId(conversationId)
                                .partnerId(partnerId)
                        }
                    }
                    trackerManager.trackEvent(
                        builder.build()
                    )
                }
            )
        )
    }

    /**
     * Same shape as trackHighlightHiddenEvent but for the shown event; the tracking subscription
     * starts before ui.showHighlight is called.
     */
    private fun trackHighlightShownEvent() {
        val single = conversationRequestPublisher.conversationRequestSingle()
        executeUseCase(
            parameters = SingleExecutor.Parameters<Optional<ConversationRequest>>(
                single = single,
                onError = {
                    trackerManager.trackEvent(
                        HighlightShownEvent.builder()
                            .viewType(highlightViewDataSource.highlightViewType())
                            .build()
                    )
                },
                onSuccess = { optionalRequest ->
                    val builder = HighlightShownEvent.builder()
                        .viewType(highlightViewDataSource.highlightViewType())
                    if (optionalRequest.isPresent) {
                        with(optionalRequest.get()) {
                            builder.itemId(itemId)
                                .itemType(itemType)
                                .conversationId(conversationId)
                                .partnerId(partnerId)
                        }
                    }
                    trackerManager.trackEvent(
                        builder.build()
                    )
                }
            )
        )
    }
}
