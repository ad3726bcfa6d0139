/*
 * Presents one integration button in a messaging conversation. `render` stores the provider, shows
 * its icon and name, and subscribes to a stream that turns the button on or off. It also tracks
 * the latest conversation request from `conversationRequestPublisher`. A click is throttled,
 * tracked, and then resolves a complete conversation request. That request is used to fetch a flow
 * URL and open the integration fragment. `render` must run before `onIntegrationClicked`, because
 * both read the lateinit `integrationProvider`.
 */
package com.oblera.domain.messaging.ui.presenters

import com.oblera.domain.messaging.action.SingleExecutor
import com.oblera.domain.messaging.actions.ConversationRequestPublisher
import com.oblera.domain.messaging.actions.LoadConversationFromDatabase
import com.oblera.domain.messaging.actions.LoadPartnerFromDatabase
import com.oblera.domain.messaging.actions.UpdateConversationRequest
import com.oblera.domain.messaging.base.ExecutionContext
import com.oblera.domain.messaging.base.Optional
import com.oblera.domain.messaging.base.time.TimeProvider
import com.oblera.domain.messaging.model.IntegrationProvider
import com.oblera.domain.messaging.repositories.source.ConversationRequest
import com.oblera.domain.messaging.tracking.TrackerManager
import com.oblera.domain.messaging.tracking.events.IntegrationClickedEvent
import com.oblera.domain.messaging.ui.actions.GenerateIntegrationCallbackUrl
import com.oblera.domain.messaging.ui.actions.GetIntegrationContextByName
import com.oblera.domain.messaging.ui.actions.HighlightViewDataSource
import com.oblera.domain.messaging.ui.base.Presenter
import com.oblera.domain.messaging.ui.base.executeUseCase
import com.oblera.domain.messaging.ui.integration.IntegrationClickUi
import com.oblera.domain.messaging.ui.integration.IntegrationImageButton
import com.oblera.domain.messaging.ui.model.PartnerConversationModelWrapper
import com.oblera.domain.messaging.ui.utils.IsNetworkAvailable
import com.oblera.domain.messaging.usecases.GetIntegrationFlowUrl
import unnamed.attachToConversationRequestPublisher
import com.oblera.domain.messaging.utils.combineLatest
import com.oblera.domain.messaging.utils.isNull

import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable

class IntegrationItemPresenter(
  private val isNetworkAvailable: IsNetworkAvailable,
  private val getIntegrationContextByName: GetIntegrationContextByName,
  private val getIntegrationFlowUrl: GetIntegrationFlowUrl,
  override val ui: Ui,
  private val highlightViewDataSource: HighlightViewDataSource,
  private val integrationHighlight: IntegrationHighlight,
  private val integrationUi: IntegrationClickUi,
  private val trackerManager: TrackerManager,
  private val generateIntegrationCallbackUrl: GenerateIntegrationCallbackUrl,
  private val integrationIconUrlExtension: String,
  private val loadConversationFromDatabase: LoadConversationFromDatabase,
  private val updateConversationRequest: UpdateConversationRequest,
  private val loadPartnerFromDatabase: LoadPartnerFromDatabase,
  private val conversationRequestPublisher: ConversationRequestPublisher,
  private val area: Int,
  private val timeToWaitBeforeEnableClickingInMilliseconds: Long,
  private val currentTime: TimeProvider,
  override val executionContext: ExecutionContext = ExecutionContext.createIoMainThread(),
  override val compositeDisposable: CompositeDisposable = CompositeDisposable()) : Presenter<IntegrationItemPresenter.Ui> {

  /**
   * Set only by `render`; reading it earlier (a click, tracking, or the enable stream) throws
   * `UninitializedPropertyAccessException`.
   */
  private lateinit var integrationProvider: IntegrationProvider
  /**
   * Updated by the callback given to `attachToConversationRequestPublisher` in `render`; stays
   * null until a request arrives, so tracked event fields may be null.
   */
  private var conversationRequest: ConversationRequest? = null
  /**
   * Starts at 0, so the first click is measured against time 0 and normally passes the throttle.
   */
  private var lastClickTime: Long = 0

  /**
   * Only `enable` must be implemented; icon and name display default to no-ops.
   */
  interface Ui : Presenter.Ui {
    fun enable(enabled: Boolean)

    fun displayIcon(iconUrl: String?, customClientIcon: Int?, iconUrlExtension: String) {}

    fun setDisplayName(displayName: String) {}

  }

  /**
   * Both callbacks default to no-ops, so implementers override only what they need.
   */
  interface IntegrationHighlight {
    fun onIntegrationClicked() {}
    fun onIntegrationLoaded() {}
  }

  /**
   * For every conversation request, loads the partner (only when present) and the conversation,
   * then combines them with network status. The button is enabled only when the conversation has
   * no integration context named after this provider, the partner is unblocked, and the network is
   * available. A null network status fails the `!!`.
   */
  private fun enableOrDisableIntegration() {
    executeUseCase(
        combineLatest(
            conversationRequestPublisher.conversationRequest()
                .flatMap {
                  combineLatest(
                      loadPartnerFromDatabase.executeObservable(it).filter { it.isPresent },
                      loadConversationFromDatabase.executeObservable(it),
                      { partner, conversation -> PartnerConversationModelWrapper(partner.get(), conversation.get()) })
                },
            isNetworkAvailable.listenStatus(),
            { wrapper, isNetworkAvailable -> ItemIntegrations(wrapper.conversation, wrapper.partner.isUnblock() && isNetworkAvailable!!) }),
        {
          // Example: if the conversation's context list already holds a context with this
          // provider's name, the button is disabled even while online.
          val integrationContextByName = getIntegrationContextByName.execute(integrationProvider.name, it.conversationModel.integrationContextList)
          ui.enable(integrationContextByName.isNull() && it.isUnblockedUserAndAvailableNetwork)
        })
  }

  /**
   * The fragment opens only after a flow URL comes back for this item, partner and provider; its
   * callback URL is built from the provider name.
   */
  private fun showIntegrationFragmentAfterIntegrationFlowValidation(itemId: String, itemType: String, partnerId: String) {
    executeUseCase(
        getIntegrationFlowUrl.execute(itemId, itemType, partnerId, integrationProvider.name),
        { flowUrl ->
          integrationUi.showIntegrationFragment(integrationProvider, integrationProvider.name, flowUrl,
              generateIntegrationCallbackUrl.execute(integrationProvider.name))
        })
  }

  /**
   * Request-derived fields are sent as null when no conversation request has been received yet.
   */
  private fun trackIntegrationClickedEvent() {
    val event = IntegrationClickedEvent(
        integrationName = integrationProvider.name,
        area = area,
        integrationLabel = integrationProvider.displayName,
        customIcon = integrationProvider.customClientIcon,
        iconUrl = integrationProvider.iconUrl,
        isHtml = integrationProvider.isHtml,
        conversationId = conversationRequest?.conversationId,
        itemId = conversationRequest?.itemId,
        itemType = conversationRequest?.itemType,
        partnerId = conversationRequest?.partnerId)
    trackerManager.trackEvent(event)
  }

  /**
   * Example: with a wait of 1000 ms and a last click at 5000, a click at 5600 gives 600 < 1000 and
   * is ignored, while one at 6000 is handled.
   */
  fun onIntegrationClicked() {
    // Ignore clicks that come before the wait time since the last handled click has passed
    if (currentTime.time - lastClickTime < timeToWaitBeforeEnableClickingInMilliseconds) {
      return
    }
    integrationHighlight.onIntegrationClicked()
    trackIntegrationClickedEvent()
    // A request that already has item type, item id and partner id passes through unchanged.
    // Otherwise `updateConversationRequest` runs on it and its result is wrapped in an `Optional`.
    val conversationRequestSingle = conversationRequestPublisher.conversationRequestSingle()
            .flatMap { optional ->
              optional.flatMapOptionalSingleIfPresent {
                if (it.hasItemTypeItemIdAndPartnerId)
                  Single.just(optional)
                else
                  updateConversationRequest.execute(it).map { Optional.of(it) }
              }
            }
    executeUseCase(
        parameters = SingleExecutor.Parameters(conversationRequestSingle,
            onSuccess = {
              it.ifPresent {
                // Rechecked because the updated request may still lack these fields; the `!!`
                // below depend on this check.
                if (it.hasItemTypeItemIdAndPartnerId) {
                  showIntegrationFragmentAfterIntegrationFlowValidation(it.itemId!!, it.itemType!!, it.partnerId!!)
                }
              }
            }
        ))
    // Set right after the use case starts, not on success, so a failed request still starts the
    // wait period.
    lastClickTime = currentTime.time
  }

  /**
   * The provider must be assigned before `enableOrDisableIntegration`, whose subscriber reads
   * `integrationProvider.name`.
   */
  fun render(integrationProviderLocal: IntegrationProvider) {
    this.integrationProvider = integrationProviderLocal
    with(ui) {
      // Inside `with(ui)`, `this` is the ui, so the presenter's fields need the qualified `this`.
      displayIcon(this@IntegrationItemPresenter.integrationProvider.iconUrl, this@IntegrationItemPresenter.integrationProvider.customClientIcon, integrationIconUrlExtension)
      setDisplayName(this@IntegrationItemPresenter.integrationProvider.displayName)
    }
    enableOrDisableIntegration()
    attachToConversationRequestPublisher(conversationRequestPublisher, conversationRequest) { conversationRequest = it }
  }

  public override fun terminate() {
      super.terminate()
  }

  /**
   * Calls the plain `render` first so `integrationProvider` is set before its name is registered
   * with the button and `onIntegrationLoaded` fires.
   */
  fun render(integrationProviderLocal: IntegrationProvider, integrationImageButton: IntegrationImageButton) {
    render(integrationProviderLocal)
    highlightViewDataSource.add(3, this.integrationProvider.name, integrationImageButton)
    integrationHighlight.onIntegrationLoaded()
  }
}
