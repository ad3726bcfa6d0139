/*
 * Hosts the messaging inbox list and, when the layout has a conversation container, a second pane
 * that shows the open conversation. The fragment is the passive UI side of InboxPresenter: clicks,
 * menu items and the back key are forwarded to the presenter, and the presenter calls back through
 * the Ui methods to switch the ViewFlipper state, sync the adapter, show dialogs and snack bars,
 * and toggle bulk selection. Collaborators come from MessagingUI.objectLocator in onCreate and
 * onViewCreated, and the presenter must exist before the adapter is built. A lazily built popup
 * window, together with selectedConversation, carries the per-row block, unblock and delete
 * actions.
 */
package com.oblera.domain.messaging.ui.inbox

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ViewFlipper
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.bumptech.glide.Glide
import com.google.android.material.snackbar.Snackbar
import com.oblera.domain.messaging.MessagingMemCacheSelectedConversation
import com.oblera.domain.messaging.database.model.ConversationModel
import com.oblera.domain.messaging.database.model.PartnerModel
import com.oblera.domain.messaging.model.CreateConversationData
import com.oblera.domain.messaging.ui.MessagingUI
import com.oblera.domain.messaging.ui.R
import com.oblera.domain.messaging.ui.actions.RegisterToNetworkChangesReceiver
import com.oblera.domain.messaging.ui.base.BaseSupportV4Fragment
import com.oblera.domain.messaging.ui.base.adapters.UpdatedValues
import com.oblera.domain.messaging.ui.base.view.decorators.DividerItemDecorator
import com.oblera.domain.messaging.ui.base.widget.SnackBarErrorWidget
import com.oblera.domain.messaging.ui.conversation.ConversationFragment
import com.oblera.domain.messaging.ui.conversation.EmptyConversationFragment
import com.oblera.domain.messaging.ui.presenters.InboxPresenter
import com.oblera.domain.messaging.ui.utils.showOkDialog
import com.oblera.domain.messaging.ui.workers.InitializeConversationListMessagesWorker
import com.oblera.domain.messaging.utils.Mockable
import com.oblera.domain.messaging.utils.isNotNull
import timber.log.Timber

@Mockable
@SuppressLint("LongLogTag")
open class InboxFragment : BaseSupportV4Fragment(),
                           InboxPresenter.Ui,
                           ConversationFragment.ConversationNavigationHandler {

  /**
   * The conversation and partner of the row whose popup menu was last opened. The block and delete
   * actions in the popup act on it, and block-status answers for any other partner are dropped.
   */
  internal var selectedConversation: Pair<ConversationModel, PartnerModel>? = null
  /**
   * Built once by initPopupMenu and then reused for every row; it is dismissed on pause and before
   * a deletion.
   */
  internal var popupMessage: PopupWindow? = null

  /**
   * The block/unblock button inside the popup. Its click listener and label are swapped by
   * userIsBlocked and userIsNotBlocked once the presenter reports the partner's status.
   */
  private var buttonBlock: Button? = null
  /**
   * Kept only so that onStop can dismiss the dialog if it is still open.
   */
  private var deleteConversationDialog: AlertDialog? = null

  private var bulkDeleteConfirmationDialog: AlertDialog? = null
  private var inboxToolbar: Toolbar? = null
  private lateinit var inboxToolbarRouting: InboxToolbarRouting
  private var extraActionsToolbar: Toolbar? = null

  private var inboxAdapter: InboxAdapter? = null
  private lateinit var viewFlipper: ViewFlipper
  private var snackBarErrorWidget: SnackBarErrorWidget? = null
  private var conversationFragmentContainer: FrameLayout? = null
  private lateinit var recyclerView: RecyclerView

  internal lateinit var inboxPresenter: InboxPresenter
  private lateinit var memCacheSelectedConversation: MessagingMemCacheSelectedConversation
  private lateinit var inboxRouting: InboxRouting
  private lateinit var registerToNetworkChangesReceiver: RegisterToNetworkChangesReceiver


  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View? {

    return inflater.inflate(
        R.layout.mc_inbox_fragment,
        container,
        false
    )
  }


  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The network-change receiver is registered here and unregistered in onDestroy, so it stays
    // registered for the fragment's whole lifetime, not just while its view exists.
    registerToNetworkChangesReceiver = MessagingUI.objectLocator.provideRegisterToNetworkChanges()
    registerToNetworkChangesReceiver.register(context)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    val objectLocator = MessagingUI.objectLocator
    inboxToolbarRouting = objectLocator.provideInboxToolbarRouting()
    inboxRouting = objectLocator.provideInboxRouting()
    // The presenter has to be assigned before initUiComponents, because initRecyclerView passes it
    // straight into the item renderer builder. Reading the lateinit property earlier would throw.
    inboxPresenter = objectLocator.provideInboxPresenter(this)
    memCacheSelectedConversation = objectLocator.provideMemCacheSelectedConversation()
    initUiComponents(view)
    addPresenter(inboxPresenter)
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  override fun onDestroy() {
    super.onDestroy()
    inboxAdapter?.onDestroy()
    registerToNetworkChangesReceiver.unregister(context)
  }

  override fun onLowMemory() {
    super.onLowMemory()
    inboxAdapter?.onLowMemory()
  }

  override fun onResume() {
    super.onResume()
    // The login-required screen is left when the fragment resumes, for example after returning
    // from the login screen. The view falls back to the empty state, and a later
    // showContentContainer can then switch to the list.
    if (viewFlipper.displayedChild == INBOX_LOGIN_REQUIRED) {
      viewFlipper.displayedChild = INBOX_EMPTY_LIST_VIEW_POSITION
    }
  }

  override fun onStop() {
    super.onStop()
    // Open dialogs are dismissed when the fragment stops, so they are not left attached to a
    // window that is no longer visible.
    if (deleteConversationDialog != null) {
      deleteConversationDialog!!.dismiss()
    }
    if (bulkDeleteConfirmationDialog != null) {
      bulkDeleteConfirmationDialog!!.dismiss()
    }
    inboxAdapter?.onStop()
  }

  /**
   * Gives the presenter the adapter's current items, or an empty list before the adapter exists.
   */
  override fun getListInTheView() = inboxAdapter?.items ?: emptyList()

  private fun initUiComponents(view: View) {
    recyclerView = view.findViewById(R.id.mc_recycler_view)
    viewFlipper = view.findViewById(R.id.mc_view_switcher)
    snackBarErrorWidget = SnackBarErrorWidget(this)
    conversationFragmentContainer =
        view.findViewById(R.id.conversationFragmentContainer)

    initToolbars(view)
    initRecyclerView()
  }

  private fun initToolbars(view: View) {
    initMainToolbar(view)
    initExtraToolbar(view)
  }

  private fun initMainToolbar(view: View) {
    // Without an attached activity no toolbar is inflated, and inboxToolbar stays null, so every
    // later toolbar call on it is skipped.
    val activity = activity ?: return
    inboxToolbar = inboxToolbarRouting.inflateToolbar(activity, view, this)
  }

  private fun initExtraToolbar(view: View) {
    val activity = activity ?: return
    // The fragment's root view is needed below to catch the back key; without it the bulk toolbar
    // is not set up at all.
    val fragmentView = this.view ?: return
    val toolbar = inboxToolbarRouting.provideBulkSelectionToolbar(activity, view)
    toolbar.setNavigationIcon(inboxToolbarRouting.provideDeactivateBulkSelectionIcon())
    toolbar.setNavigationOnClickListener {
      inboxPresenter.onDeactivateBulkSelectionClicked()
    }
    toolbar.inflateMenu(inboxToolbarRouting.provideBulkSelectionMenu())

    val deleteItem = inboxToolbarRouting.provideDeleteItemId()
    val cancelSelectionItem = inboxToolbarRouting.provideCancelSelectionItemId()
    val selectAllItem = inboxToolbarRouting.provideSelectAllItemId()

    // Each menu id is compared against the ids supplied by the toolbar routing. Only the delete,
    // cancel and select-all items are consumed; any other item returns false and is left to other
    // handlers.
    toolbar.setOnMenuItemClickListener { item ->
      when {
        item.itemId == deleteItem -> {
          inboxPresenter.onAttemptsToDeleteBulkConversations()
          true
        }

        item.itemId == cancelSelectionItem -> {
          inboxPresenter.deactivateBulkSelection()
          true
        }

        item.itemId == selectAllItem -> {
          inboxPresenter.selectAllBulkSelection()
          true
        }

        else -> false
      }
    }

    extraActionsToolbar = toolbar

    // The root view must be focusable in touch mode and hold focus, or the key listener below
    // would never receive the back key.
    fragmentView.isFocusableInTouchMode = true
    fragmentView.requestFocus()
    // The back key is consumed only on ACTION_UP, and only when the presenter reports that it
    // handled it (for example by leaving bulk selection). The matching ACTION_DOWN and every other
    // key return false, so normal back navigation still runs when the presenter declines.
    fragmentView.setOnKeyListener { _, keyCode, event ->
      if (keyCode == KeyEvent.KEYCODE_BACK) {
        if (event.action == KeyEvent.ACTION_UP) {
          if (inboxPresenter.onBackButtonPressed()) {
            return@setOnKeyListener true
          }
        }
      }
      false
    }
  }

  @SuppressLint("PrivateResource")
  private fun initPopupMenu(view: View) {
    // The popup is built once per fragment instance; later calls reuse it and only re-anchor it.
    if (popupMessage != null) {
      return
    }

    val inflater = view.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater? ?: return

    @Suppress("NAME_SHADOWING")
    val view = inflater.inflate(R.layout.mc_inbox_popup_more, null) as LinearLayout

    popupMessage = PopupWindow().apply {
      contentView = view
      width = WRAP_CONTENT
      height = WRAP_CONTENT
      isOutsideTouchable = true
      isFocusable = true
      val activity = activity
      // The background drawable is loaded only while the fragment has an activity with resources;
      // otherwise the popup gets a null background.
      val drawable = if (activity != null && activity.resources != null)
        ResourcesCompat.getDrawable(
            resources,
            R.drawable.abc_popup_background_mtrl_mult,
            null
        )
      else
        null
      setBackgroundDrawable(drawable)

      // Clicking blocks by default. That listener is replaced once didUserCheckedIsBlocked learns
      // the partner's real status.
      buttonBlock = contentView.findViewById<Button>(R.id.inbox_block_unblock).also {
        it.setOnClickListener {
          blockUser()
          popupMessage?.dismiss()
        }
      }

      contentView.findViewById<View>(R.id.button_remove_conversation).setOnClickListener {
        // The delete action reads selectedConversation when it is clicked, not when the popup is
        // built, so the one shared popup always acts on the row it was last opened for.
        selectedConversation?.first?.let {
          inboxPresenter.checkIfShouldDeleteConversation(it)
        }
        popupMessage?.dismiss()
      }
    }
  }

  private fun initRecyclerView() {
    val activity = activity
    recyclerView.layoutManager = LinearLayoutManager(activity)
    // The divider decoration is added only when an activity is attached, while the layout manager
    // is set either way.
    activity?.let { recyclerView.addItemDecoration(DividerItemDecorator(it, LinearLayoutManager.VERTICAL)) }
    // The adapter shares memCacheSelectedConversation with this fragment, so the highlighted row
    // and the conversation shown in the second pane come from the same cache.
    inboxAdapter = InboxAdapter(
        builder = MessagingUI.provideInboxItemRendererBuilder(
          inboxPresenter,
          context!!,
          Glide.with(this)
        ),
        memCacheSelectedConversation = memCacheSelectedConversation
    )
    recyclerView.setAdapter(inboxAdapter!!)
  }

  /**
   * Shows or hides every item of the main toolbar menu at once; nothing happens while the toolbar
   * was never inflated.
   */
  private fun setToolbarMenuVisibility(visible: Boolean) {
    inboxToolbar?.let {
      with(it.menu) {
        for (menuItem in (0 until size()).map { index -> getItem(index) }) {
          menuItem.isVisible = visible
        }
      }
    }
  }

  private fun updateToolbarMenu(index: Int) {
    // Menu items are visible only while the list child is displayed, and hidden on the empty and
    // login-required screens.
    setToolbarMenuVisibility(index == INBOX_LIST_VIEW_POSITION)
  }

  private fun blockUser() {
    selectedConversation?.first?.let { inboxPresenter.blockUser(it) }
  }

  private fun showSnackBar(msg: Int) {
    snackBarErrorWidget?.showSnackBar(msg, false, null)
  }

  private fun showSnackBar(msg: String) {
    snackBarErrorWidget?.showSnackBar(msg, false, null)
  }

  private fun showConversationScreen(
      conversationModel: ConversationModel,
      partnerId: String
  ) {
    // The presence of conversationFragmentContainer in the inflated layout selects the two-pane
    // mode. In that mode the conversation opens inside this fragment instead of starting a new
    // activity.
    if (conversationFragmentContainer.isNotNull() && activity.isNotNull()) {
      showConversationScreenForTablets(conversationModel, partnerId)
      return
    }
    // A conversation that already has a server id is opened by that id. Otherwise the intent
    // carries CreateConversationData built from the item id, item type and partner id, so the
    // conversation can be created.
    val conversationIntent = conversationModel.conversationServerId?.takeIf { it.isNotNull() }?.let {
      MessagingUI.objectLocator.provideConversationActivityIntent(
          context,
          conversationModel.conversationServerId,
          null,
          null,
          null,
          null
      )
    } ?: MessagingUI.objectLocator.provideConversationActivityIntent(
        context,
        CreateConversationData(
            conversationModel.itemId,
            conversationModel.itemType,
            partnerId
        ),
        null
    )
    startActivity(conversationIntent)
  }

  override fun goToLoginScreen() {
    MessagingUI.inboxRouting.goToLoginScreen(activity!!)
  }

  private fun showConversationScreenForTablets(
      conversationModel: ConversationModel,
      partnerId: String
  ) {
    // This uses the same rule as the phone path: open by server id when there is one, otherwise by
    // item id, item type and partner id.
    val fragment = conversationModel.conversationServerId?.let {
      ConversationFragment.newInstance(it)
    } ?: ConversationFragment.newInstance(
        conversationModel.itemId,
        conversationModel.itemType,
        partnerId
    )
    // Using replace with TAG means the second pane holds only one conversation fragment at a time,
    // and opening another one swaps it out with a fade.
    childFragmentManager
        .beginTransaction()
        .replace(R.id.conversationFragmentContainer, fragment, TAG)
        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        .commit()
  }

  /**
   * Returns the index of the first visible row, or -1 when the RecyclerView has no layout manager.
   * The cast assumes the LinearLayoutManager set in initRecyclerView.
   */
  override fun getRecyclerViewPosition(): Int = recyclerView.layoutManager.isNotNull().takeIf { it }
      ?.run { (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() }
      ?: -1

  override fun onMenuItemClick(
      view: View,
      conversationModel: ConversationModel,
      partnerModel: PartnerModel
  ) {
    // The popup must exist before the offset is calculated, since calculatePopupWindowOffset
    // measures its content view.
    initPopupMenu(view)
    val offset = calculatePopupWindowOffset(view)

    // The selection is recorded before the popup is shown, so the block and delete buttons and the
    // incoming block-status answer all refer to this row.
    selectedConversation = conversationModel to partnerModel

    popupMessage?.run {
      isClippingEnabled = true
      showAsDropDown(view, 0, offset)
      update()
    }
    // The popup opens with the button's current label. The presenter then answers through
    // didUserCheckedIsBlocked or didUserCheckedIsNotBlocked, which relabel and rewire the block
    // button.
    inboxPresenter.checkUserBlocked(partnerModel.userServerId)
  }

  override fun onPause() {
    super.onPause()
    popupMessage?.dismiss()
  }

  // Opens the popup above the anchor when it would not fit below it on screen.
  private fun calculatePopupWindowOffset(itemView: View): Int {
    // Worked example: anchor top at 1500 px, row height 200, popup height 300, screen height 1920.
    // Since 1500 + 200 + 300 = 2000 > 1920, the offset is -(200 + 300) = -500. Passed to
    // showAsDropDown, this places the popup above the row. Any NullPointerException, such as from
    // a null popup or content view, falls back to DEFAULT_POPUP_OFFSET.
    return try {
      val anchorLocation = IntArray(2)
      itemView.getLocationOnScreen(anchorLocation)
      (popupMessage!!).run {
        // An UNSPECIFIED measure spec gives the content's natural height before the popup is
        // shown, which is what the fit check needs.
        contentView!!.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val contentHeight = contentView!!.measuredHeight
        val activity = activity ?: return DEFAULT_POPUP_OFFSET
        val displayMetrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
        val screenHeight = displayMetrics.heightPixels
        if (anchorLocation[1] + itemView.height + contentHeight > screenHeight) {
          -(itemView.height + contentHeight)
        } else {
          DEFAULT_POPUP_OFFSET
        }
      }
    } catch (e: NullPointerException) {
      Timber.e(e, "Error calculating window offset")
      DEFAULT_POPUP_OFFSET
    }
  }

  override fun showActionNotAvailableWhileOffline() {
    showOkDialog(
        context,
        getString(R.string.mc_device_offline_error),
        getString(R.string.mc_dialog_ok),
        getString(R.string.mc_device_offline_error_title)
    )
  }

  /**
   * A count of 0 is mapped to 1, so the plural message is always chosen as if for at least one
   * conversation.
   */
  override fun showDeleteConversationDialog(conversationModel: ConversationModel, numberOfOperations: Int) {
    val activity = activity ?: return
    val dialog = AlertDialog.Builder(activity)
        .setPositiveButton(
            R.string.mc_dialog_yes
        ) { _, _ ->
          inboxPresenter.doDeleteConversation(conversationModel)
        }
        .setNegativeButton(R.string.mc_dialog_cancel) { dialogInterface, _ -> dialogInterface.dismiss() }
        .setMessage(
            resources.getQuantityString(
                R.plurals.mc_check_delete_conversation_plural,
                if (numberOfOperations == 0) 1 else numberOfOperations
            )
        )
        .create()
    dialog.show()
    deleteConversationDialog = dialog
  }

  override fun showDeleteConversationSnackBar(count: Int) {
    activity?.resources?.getQuantityString(R.plurals.mc_removed_conversation_plural, count)?.let {
      showSnackBar(it)
    }
  }

  override fun didDeleteConversation(conversationModel: ConversationModel) {
    // Only in two-pane mode, and only when the deleted conversation is the one currently shown, is
    // the second pane reset to the empty placeholder.
    if (conversationFragmentContainer.isNotNull()) {
      if (memCacheSelectedConversation.isConversationSelected(conversationModel)) {
        showEmptyConversationFragment()
      }
    }
  }

  override fun willDeleteConversation(conversationModel: ConversationModel) {
    popupMessage?.dismiss()
  }

  override fun launchConversationScreen(conversationModel: ConversationModel, partnerId: String) {
    showConversationScreen(conversationModel, partnerId)
  }

  private fun showEmptyConversationFragment() {
    // The cached selection is cleared before the placeholder is shown, so the adapter no longer
    // treats the removed conversation as selected.
    memCacheSelectedConversation.clear()
    childFragmentManager
        .beginTransaction()
        .replace(
            R.id.conversationFragmentContainer,
            EmptyConversationFragment.create(),
            TAG
        )
        .commit()
  }

  override fun removePreviousSelection() {
    // Row highlighting is used only in two-pane mode, so on phones there is no previous selection
    // to clear.
    if (conversationFragmentContainer.isNotNull()) {
      inboxAdapter?.removePreviousItemSelection()
    }
  }

  override fun didUserCheckedIsBlocked(blockUserId: String, isBlocked: Boolean) {
    // The answer is ignored unless the popup, the selected conversation and partner, and the block
    // button all exist, since there would be nothing to update.
    if (popupMessage == null || selectedConversation?.first == null || selectedConversation?.second == null || buttonBlock == null) {
      return
    }

    // An answer for a partner other than the currently selected row is stale and is ignored.
    if (selectedConversation?.second?.userServerId != blockUserId) {
      return
    }

    when (isBlocked) {
      true -> userIsBlocked(blockUserId)
      else -> userIsNotBlocked()
    }
  }

  override fun connectivityManager() = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

  override fun didUserCheckedIsNotBlocked(blockUserId: String) {
    didUserCheckedIsBlocked(blockUserId, false)
  }

  /**
   * With an activity attached, the sync is posted to the UI thread. Without one it runs on the
   * calling thread, and showContentContainer then does nothing because it also needs an activity.
   */
  override fun syncConversations(updatedValues: UpdatedValues<ConversationModel>) {
    activity?.run {
      runOnUiThread { doSync(updatedValues) }
    } ?: doSync(updatedValues)
  }

  private fun doSync(updatedValues: UpdatedValues<ConversationModel>) {
    inboxAdapter?.syncList(updatedValues)
    showContentContainer()
  }

  override fun showContentContainer() {
    activity?.runOnUiThread {

      // While the login-required screen is shown, new data never switches the flipper away from
      // it; only onResume and loginRequired change that state.
      if (viewFlipper.displayedChild == INBOX_LOGIN_REQUIRED) {
        return@runOnUiThread
      }

      // Example: after a sync leaves 0 items, the empty-list child (1) is chosen and the menu is
      // hidden. With 3 items, the list child (0) is shown and the menu reappears. The toolbar is
      // touched only when the child actually changes.
      val hasItems = inboxAdapter != null && inboxAdapter!!.itemCount > 0
      val childIndex = if (hasItems)
        INBOX_LIST_VIEW_POSITION
      else
        INBOX_EMPTY_LIST_VIEW_POSITION

      if (viewFlipper.displayedChild != childIndex) {
        viewFlipper.displayedChild = childIndex
        updateToolbarMenu(childIndex)
      }
    }
  }

  override fun showMessage(id: Int, action: InboxPresenter.UndoAction) {
    snackBarErrorWidget?.showSnackBar(id, true, action)
  }

  override fun showMessage(msgId: Int) {
    showSnackBar(msgId)
  }

  override fun showBlockUserErrorWhenIntegrationOnGoing() {
    showOkDialog(
        context,
        getString(R.string.mc_error_block_not_available_when_integration_on_going),
        getString(R.string.mc_dialog_ok)
    )
  }

  override fun showDeleteUserErrorWhenIntegrationOnGoing() {
    showOkDialog(
        context,
        getString(R.string.mc_error_delete_not_available_when_integration_on_going),
        getString(R.string.mc_dialog_ok)
    )
  }

  override fun notifyConversationListService() {
    // Each call enqueues a new one-time request for InitializeConversationListMessagesWorker, with
    // no uniqueness constraint applied here.
    WorkManager.getInstance().enqueue(OneTimeWorkRequest.Builder(InitializeConversationListMessagesWorker::class.java).build())
  }

  override fun showGenericErrorMessage(msg: Int) {
    showSnackBar(msg)
  }

  override fun setRecyclerViewPosition(position: Int) {
    recyclerView.scrollToPosition(position)
  }

  override fun showOfflineUi() {
    context?.let {
      // The routing decides whether the offline bar appears at all; when no context is attached
      // nothing is shown.
      if (inboxRouting.shouldShowOfflineBar(it))
        Snackbar.make(recyclerView, R.string.mc_device_offline, Snackbar.LENGTH_LONG).show()
    }
  }

  fun onActivateBulkSelectionClicked() {
    inboxPresenter.onActivateBulkSelectionClicked()
  }

  /**
   * Bulk mode swaps the two toolbars: the main toolbar is hidden and the selection toolbar is
   * shown. deactivateBulkSelection reverses this.
   */
  override fun activateBulkSelection() {
    inboxToolbar?.visibility = View.GONE
    extraActionsToolbar?.visibility = View.VISIBLE
  }

  override fun deactivateBulkSelection() {
    inboxToolbar?.visibility = View.VISIBLE
    extraActionsToolbar?.visibility = View.GONE
  }

  override fun showBulkDeletionConfirmationDialog(selectedConversations: Int) {
    val activity = activity ?: return
    val builder = AlertDialog.Builder(activity)
    builder.setPositiveButton(R.string.mc_dialog_yes) { _, _ -> inboxPresenter.onDeleteBulkConversationAfterVerificationClicked() }
    builder.setNegativeButton(R.string.mc_dialog_cancel, null)
    val message =
        resources.getQuantityString(R.plurals.mc_check_delete_conversation_plural, selectedConversations)
    builder.setMessage(message)
    val dialog = builder.create()
    dialog.show()
    bulkDeleteConfirmationDialog = dialog
  }

  override fun updateBulkSelection(selectedConversations: Int) {
    extraActionsToolbar?.visibility = View.VISIBLE

    // The count is passed both as the plural quantity and as the format argument, so the title
    // reads as the number of selected conversations.
    val contextualSelectionMessage = activity?.resources?.getQuantityString(
        inboxToolbarRouting.provideBulkSelectionToolbarTitle(),
        selectedConversations,
        selectedConversations
    )
    extraActionsToolbar?.title = contextualSelectionMessage
    extraActionsToolbar?.setTitleTextColor(ResourcesCompat.getColor(
        resources,
        R.color.mc_extra_toolbar_text_color,
        null
    ))

    val deleteItem = extraActionsToolbar?.menu?.findItem(inboxToolbarRouting.provideDeleteItemId())
    val moreItem = extraActionsToolbar?.menu?.findItem(inboxToolbarRouting.provideOptionsItemId())

    // The delete action is offered only when at least one conversation is selected.
    deleteItem?.isVisible = selectedConversations > 0
    moreItem?.isVisible = selectedConversations >= 0
  }

  override fun deleteConversationFromConversationFragment() {
    showEmptyConversationFragment()
  }

  override fun loginRequired() {
    viewFlipper.displayedChild = INBOX_LOGIN_REQUIRED
    updateToolbarMenu(INBOX_LOGIN_REQUIRED)
    // The listener goes on whichever child is current right after the switch, which is the
    // login-required view.
    viewFlipper.currentView.setOnClickListener { inboxPresenter.loginRequiredClicked() }
  }

  /**
   * The button switches to unblocking this user, and the id is captured in the listener so the
   * click acts on the partner that was checked.
   */
  private fun userIsBlocked(userId: String) {
    buttonBlock?.let {
      it.setOnClickListener {
        inboxPresenter.unblockUser(userId)
        popupMessage?.dismiss()
      }
      it.text = getString(R.string.mc_unblock_user)
    }
  }

  private fun userIsNotBlocked() {
    buttonBlock?.setOnClickListener {
      blockUser()
      popupMessage?.dismiss()
    }
    buttonBlock?.text = getString(R.string.mc_block_user)
  }

  companion object {

    val TAG: String = InboxFragment::class.java.simpleName

    /**
     * These are child indexes of the ViewFlipper and must match the order of the children of
     * mc_view_switcher in the mc_inbox_fragment layout.
     */
    private const val INBOX_LIST_VIEW_POSITION = 0
    private const val INBOX_EMPTY_LIST_VIEW_POSITION = 1
    private const val INBOX_LOGIN_REQUIRED = 2
    /**
     * The vertical offset handed to showAsDropDown whenever the popup fits below its row or its
     * size cannot be measured.
     */
    private const val DEFAULT_POPUP_OFFSET = -100

    init {
      // Runs once, when the companion object is first initialized, and turns on AppCompat vector
      // support for drawables loaded from resources.
      AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }

    /**
     * Creates the fragment with an empty arguments bundle.
     */
    fun newInstance() = InboxFragment().apply { arguments = Bundle() }
  }
}
