/*
 * Shows one conversation screen: it picks and registers presenters from its arguments, inflates
 * the layout, and shows messages, partner presence and typing status, input action chips and an
 * item header bar. onCreate builds the presenters through MessagingUI.objectLocator. onCreateView
 * inflates root and records the item bar height. onViewCreated wires the views and adapters, then
 * attaches the keyboard listener after a 500 ms delay. The presenters then call back through the
 * Ui interfaces to update views, sync lists, show dialogs, navigate or queue message sending.
 * Keyboard visibility drives the item bar animators and nested scrolling, which share
 * keyboardIsShowing and appBarHeight. conversationPresenter must exist before onViewCreated,
 * because the reply bar, adapters and click listeners all receive it.
 */
package com.oblera.domain.messaging.ui.conversation

import android.animation.Animator
import android.animation.AnimatorInflater
import android.animation.AnimatorSet
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.oblera.domain.messaging.MessagingException
import com.oblera.domain.messaging.database.model.MessageModel
import com.oblera.domain.messaging.model.Conversation
import com.oblera.domain.messaging.model.CreateConversationData
import com.oblera.domain.messaging.model.IntegrationProvider
import com.oblera.domain.messaging.repositories.source.ConversationInfo
import com.oblera.domain.messaging.repositories.source.ConversationRequest
import com.oblera.domain.messaging.ui.MessagingUI
import com.oblera.domain.messaging.ui.MessagingUIObjectLocator
import com.oblera.domain.messaging.ui.R
import com.oblera.domain.messaging.ui.actions.CancelNotification
import com.oblera.domain.messaging.ui.actions.IntegrationListenerManager
import com.oblera.domain.messaging.ui.actions.RegisterToNetworkChangesReceiver
import com.oblera.domain.messaging.ui.attachmentprovider.AttachmentProvider
import com.oblera.domain.messaging.ui.base.BaseSupportV4Fragment
import com.oblera.domain.messaging.ui.base.adapters.UpdatedValues
import com.oblera.domain.messaging.ui.base.view.KeyboardAwareRelativeLayout
import com.oblera.domain.messaging.ui.base.widget.SnackBarErrorWidget
import com.oblera.domain.messaging.ui.conversation.views.ConversationItemView
import com.oblera.domain.messaging.ui.integration.IntegrationClickUi
import com.oblera.domain.messaging.ui.integration.IntegrationWebViewFragment
import com.oblera.domain.messaging.ui.model.ConversationFooterModel
import com.oblera.domain.messaging.ui.model.ConversationHeaderModel
import com.oblera.domain.messaging.ui.presenters.ConversationInputActionPresenter
import com.oblera.domain.messaging.ui.presenters.ConversationPresenter
import com.oblera.domain.messaging.ui.presenters.ConversationReplyBarPresenter
import com.oblera.domain.messaging.ui.utils.hideKeyboard
import com.oblera.domain.messaging.ui.utils.isPortrait
import com.oblera.domain.messaging.ui.utils.isTablet
import com.oblera.domain.messaging.ui.utils.showOkDialog
import com.oblera.domain.messaging.ui.workers.SendMessageRequestModel
import com.oblera.domain.messaging.ui.workers.SendMessageWorker
import com.oblera.domain.messaging.ui.workers.createData
import com.oblera.domain.messaging.utils.FileOpener
import com.oblera.domain.messaging.utils.Mockable
import com.oblera.domain.messaging.utils.isNotEmpty
import com.oblera.domain.messaging.utils.isNotNull
import com.oblera.domain.messaging.utils.requireNonNull

import java.io.File

import timber.log.Timber

/**
 * Acts as the view for three presenters and as a listener for integrations and attachment
 * previews, so most overrides below are callbacks that turn presenter decisions into view changes.
 */
@Mockable
class ConversationFragment : BaseSupportV4Fragment(),
        ConversationPresenter.Ui,
        IntegrationClickUi,
        IntegrationListenerManager.IntegrationListener,
        ConversationInputActionPresenter.Ui,
        ConversationReplyBarPresenter.Ui,
        AttachmentPreviewDialogFragment.AttachmentPreviewListener {

    /**
     * The newInstance variants write the argument keys that initPresenters, isNewConversation and
     * showInitialState read back. The init block turns on vector drawables from resources once,
     * when the companion is initialized.
     */
    companion object {
        /**
         * Bundle read from saved state in initRecyclerView and handed to the message renderer
         * factory.
         */
        private const val MAP_VIEW_BUNDLE_KEY = "MapViewBundleKey"

        init {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        }

        /**
         * The bundle becomes the arguments as it is. A null bundle leaves the fragment without
         * arguments, and isNewConversation then fails at its arguments!! dereference.
         */
        fun newInstance(bundle: Bundle?): ConversationFragment {
            val conversation = ConversationFragment()
            conversation.arguments = bundle
            return conversation
        }

        /**
         * Writes no CONVERSATION_ID key, so isNewConversation returns true and initPresenters
         * takes the CreateConversationData branch.
         */
        fun newInstance(itemId: String, itemType: String, partnerId: String): ConversationFragment {
            val bundle = Bundle()
            bundle.putParcelable("CREATE_CONVERSATION_DATA", CreateConversationData(itemId, itemType, partnerId))
            return newInstance(bundle)
        }

        /**
         * The CONVERSATION_ID key makes isNewConversation false, so initPresenters builds the
         * presenter for an existing conversation.
         */
        fun newInstance(conversationId: String): ConversationFragment {
            val bundle = Bundle()
            bundle.putString("CONVERSATION_ID", conversationId)
            return newInstance(bundle)
        }

        /**
         * CONVERSATION_ID is put even when conversationId is null; a Bundle still contains the
         * key, so isNewConversation returns false and the existing-conversation branch runs with a
         * null id. PARTNER_USERNAME is later shown by showInitialState.
         */
        fun newInstance(
                conversationId: String?,
                partnerId: String?,
                partnerUsername: String?,
                partnerProfilePictureUrl: String?
        ): ConversationFragment {
            val bundle = Bundle().apply {
                putString("CONVERSATION_ID", conversationId)
                putString("PARTNER_ID", partnerId)
                putString("PARTNER_USERNAME", partnerUsername)
                putString("PARTNER_PROFILE_PICTURE_URL", partnerProfilePictureUrl)
            }
            return newInstance(bundle)
        }
    }

    /**
     * Implemented by a parent fragment that wants to handle deletion itself; without one,
     * didDeleteConversation finishes the activity.
     */
    interface ConversationNavigationHandler {
        fun deleteConversationFromConversationFragment()
    }

    private lateinit var root: View
    private lateinit var snackBarErrorWidget: SnackBarErrorWidget

    private lateinit var itemView: ConversationItemView
    private lateinit var toolbar: Toolbar
    private lateinit var userName: TextView
    private lateinit var partnerStatusContainer: View
    private lateinit var reconnecting: View
    private lateinit var realTimeStatus: TextView
    private lateinit var statusBullet: ImageView
    private lateinit var conversationRouting: ConversationRouting
    private lateinit var replyBarFragment: ReplyBarFragment
    private lateinit var messagesAdapter: MessagesAdapter
    private lateinit var cancelNotification: CancelNotification
    private lateinit var inputActionAdapter: InputActionAdapter
    /**
     * Set true by appBarLayoutCollapsed and false by appBarLayoutExpanded;
     * isExpandableAppBarLayout reads it to keep nested scrolling off while the keyboard is up.
     */
    private var keyboardIsShowing = false
    /**
     * Delay before onViewCreated attaches the keyboard listener, so keyboard events start only
     * after the initial focus or hide from initKeyBoardVisibility.
     */
    private val delayOpenKeyboardMilliseconds: Long = 500
    private lateinit var integrationListenerManager: IntegrationListenerManager
    private lateinit var gson: Gson
    /**
     * Last known height of the item bar container. onCreateView reads it from the layout, the up
     * animation stores it before setting the height to 0, and animateAppBarDown writes it back.
     */
    private var appBarHeight: Int = 0
    /**
     * Both animator sets are loaded in initAppBar and retargeted to the current container view
     * each time they start.
     */
    private lateinit var animAppBarUp: AnimatorSet
    private lateinit var animAppBarDown: AnimatorSet
    /**
     * Configuration flags read in onCreate. When off, showPartnerTyping does nothing and
     * showPartnerConnected hides the status instead.
     */
    private var isActiveTypingIndicator: Boolean = false
    private var isActivePresenceIndicator: Boolean = false
    private lateinit var registerToNetworkChangesReceiver: RegisterToNetworkChangesReceiver
    /**
     * Set in onViewCreated only when the parent fragment implements the interface.
     */
    private var navigationHandler: ConversationNavigationHandler? = null
    /**
     * Assigned only inside the non-null arguments block of initPresenters, then read by nearly
     * every callback, listener and adapter factory.
     */
    private lateinit var conversationPresenter: ConversationPresenter
    /**
     * These views are looked up from the current root each time they are read. None of
     * them may be read before onCreateView assigns root.
     */
    private val mcConversationFragmentKeyboardAwareRelativeLayout: KeyboardAwareRelativeLayout get() = root.findViewById<KeyboardAwareRelativeLayout>(R.id.mc_conversation_fragment_keyboard_aware_relative_layout)
    private val mcRecyclerViewMessages: RecyclerView get() = root.findViewById<RecyclerView>(R.id.mc_recycler_view_messages)
    private val mcRecyclerViewInputAction: RecyclerView get() = root.findViewById<RecyclerView>(R.id.mc_recycler_view_input_action)
    private val mcConversationItemBarContainer: AppBarLayout get() = root.findViewById<AppBarLayout>(R.id.mc_conversation_item_bar_container)
    private val mcConversationLoginRequiredView: View get() = root.findViewById<View>(R.id.mc_conversation_login_required_view)
    private lateinit var appBarLayoutToolbar: AppBarLayout
    /**
     * Handed to MessagesAdapter when it is built; later headers arrive through
     * setConversationHeader.
     */
    private var conversationHeader: ConversationHeaderModel? = null
    /**
     * Captured in onPrepareOptionsMenu; stays null until then, so prepareOptionsMenu does nothing
     * before the menu is prepared.
     */
    private var menu: Menu? = null
    /**
     * Resolved on first use in updateInputActionItems; defaults to true when no context is
     * attached.
     */
    private val isAdjustedToWidth: Boolean by lazy { context?.resources?.getBoolean(R.bool.mc_is_input_action_adjusted_to_width) ?: true }
    /**
     * Rebuilt on every updateInputActionItems call and applied to the input action list.
     */
    private lateinit var params: LinearLayout.LayoutParams
    /**
     * Shown and hidden as the opposite of the login-required view.
     */
    private val mcContainer: RelativeLayout get() = root.findViewById<RelativeLayout>(R.id.mc_container)

    /**
     * Restores the saved height before the down animation so the bar has a size to animate into.
     * Toolbar elevation is cleared on API 21+, where the elevation property exists; the up
     * animation's end listener sets it back.
     */
    private fun animateAppBarDown() {
        mcConversationItemBarContainer?.let {
            it.layoutParams = it.layoutParams.apply { height = appBarHeight }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                appBarLayoutToolbar.elevation = 0f
            }
            animAppBarDown.setTarget(mcConversationItemBarContainer)
            animAppBarDown.start()
        }
    }

    /**
     * Only starts the animation; collapsing the height to 0 happens in the listener added in
     * initAppBar.
     */
    private fun animateAppBarUp() {
        animAppBarUp.setTarget(mcConversationItemBarContainer)
        animAppBarUp.start()
    }

    /**
     * Keyboard-shown path: slides the item bar up when allowed, stops the message list from nested
     * scrolling and records that the keyboard is showing.
     */
    private fun appBarLayoutCollapsed() {
        if (shouldAnimateAppBar()) {
            animateAppBarUp()
        }
        enableRecyclerScrolling(false)
        keyboardIsShowing = true
    }

    /**
     * Keyboard-hidden path and the reverse of appBarLayoutCollapsed; it also clears focus from the
     * reply bar.
     */
    private fun appBarLayoutExpanded() {
        if (shouldAnimateAppBar()) {
            animateAppBarDown()
        }
        enableRecyclerScrolling(true)
        keyboardIsShowing = false
        replyBarFragment.clearFocus()
    }

    /**
     * Syncing goes through here so syncMessages can run it on the UI thread.
     */
    private fun doSync(updateValues: UpdatedValues<MessageModel>) {
        messagesAdapter.syncList(updateValues)
    }

    /**
     * Toggles whether the message list dispatches nested scrolls to its parent layout. Only
     * appBarLayoutExpanded turns it back on.
     */
    private fun enableRecyclerScrolling(isScrollingEnabled: Boolean) {
        mcRecyclerViewMessages.isNestedScrollingEnabled = isScrollingEnabled
    }

    /**
     * A null footer removes the typing footer that showPartnerTyping adds.
     */
    private fun hideTypingFooter() {
        messagesAdapter.setFooter(null)
    }

    /**
     * Runs from initUiComponents, before the delayed keyboard listener exists, so the lateinit
     * animators are ready before any collapse or expand calls them. Clicks on the item header go
     * to the presenter.
     */
    private fun initAppBar() {
        animAppBarDown = AnimatorInflater.loadAnimator(context, R.animator.down_animation) as AnimatorSet
        animAppBarUp = AnimatorInflater.loadAnimator(context, R.animator.up_animation) as AnimatorSet
        itemView.setOnClickListener({
            conversationPresenter.onItemClick()
        })

        animAppBarUp.addListener(object : Animator.AnimatorListener {

            override fun onAnimationStart(animation: Animator) {
                // Do nothing
            }

            override fun onAnimationRepeat(animation: Animator) {
                // Do nothing
            }

            override fun onAnimationEnd(animation: Animator) {
                // Collapse the item bar once it has slid up, remembering its height for expanding again
                mcConversationItemBarContainer?.let {
                    (it.layoutParams as? CoordinatorLayout.LayoutParams)?.let {
                        // Example: a 120 px bar stores 120 here and is set to 0; animateAppBarDown
                        // later restores 120.
                        appBarHeight = it.height
                        it.height = 0
                        mcConversationItemBarContainer.layoutParams = it
                        // Gives the toolbar its elevation back once the item bar is hidden,
                        // undoing the 0 set in animateAppBarDown. It is skipped on API below 21
                        // and when the fragment is no longer added.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isAdded) {
                            activity?.resources?.getDimensionPixelSize(R.dimen.mc_conversation_app_bar_elevation)?.toFloat()?.let { elevation ->
                                appBarLayoutToolbar.elevation = elevation
                            }
                        }
                    }
                }
            }

            override fun onAnimationCancel(animation: Animator) {
                // Do nothing
            }
        })
    }

    /**
     * The layout reports each keyboard change; true collapses the item bar and false expands it.
     */
    private fun initKeyBoardListener() {
        mcConversationFragmentKeyboardAwareRelativeLayout.setListener { isKeyboardShowing: Boolean ->
            Timber.d("keyboardIsShown: $isKeyboardShowing")
            when (isKeyboardShowing) {
                true -> appBarLayoutCollapsed()
                else -> appBarLayoutExpanded()
            }
        }
    }

    /**
     * Focuses the reply bar only for a new conversation whose routing asks for the keyboard; in
     * every other case the keyboard is hidden.
     */
    private fun initKeyBoardVisibility() {
        if (conversationRouting.openKeyboardForNewConversation(context) && isNewConversation()) {
            replyBarFragment.requestFocus()
        } else {
            hideKeyboardVisibility()
        }
    }

    /**
     * Chooses one of three presenter constructions from the arguments. CREATE_CONVERSATION_DATA
     * with no CONVERSATION_ID gives the create-data branch. No CONVERSATION_ID and no create data
     * gives the request branch, which also passes CONVERSATION_SUBJECT. Any CONVERSATION_ID gives
     * the existing-conversation branch. enterToConversation comes from saved state and is false on
     * a first start.
     */
    private fun initPresenters(objectLocator: MessagingUIObjectLocator, savedInstanceState: Bundle?) {
        arguments.requireNonNull("Attempt to open a conversation with null arguments")
        val enterToConversation =
                savedInstanceState?.getBoolean("ENTER_TO_CONVERSATION", false) ?: false
        // Copied to a local val so the null check can smart-cast it.
        val arguments = arguments
        if (arguments != null) {
            val conversationExtraTrackingData = arguments.getString("CONVERSATION_EXTRA_TRACKING_DATA")
            val createConversationData = arguments.get("CREATE_CONVERSATION_DATA") as CreateConversationData?
            val conversationId = arguments.getString("CONVERSATION_ID")
            // An explicit PARTNER_ID argument wins; otherwise the partner comes from the create
            // data, and it is null when both are missing.
            val partnerId = arguments.getString("PARTNER_ID") ?: createConversationData?.partnerId
            val conversationRequest = ConversationRequest(conversationId, partnerId, createConversationData?.itemType, createConversationData?.itemId)
            conversationPresenter = if (isNewConversation()) {
                if (createConversationData.isNotNull()) {
                    objectLocator.provideConversationPresenter(createConversationData, enterToConversation, conversationExtraTrackingData, this)
                } else {
                    objectLocator.provideConversationPresenter(conversationRequest, partnerId, enterToConversation, arguments.getString("CONVERSATION_SUBJECT"), conversationExtraTrackingData, this)
                }
            } else {
                objectLocator.provideConversationPresenter(conversationRequest, enterToConversation, conversationExtraTrackingData, this)
            }
        }

        // The input-action and reply-bar presenters take only this fragment as their Ui.
        val conversationInputActionPresenter = objectLocator.provideConversationInputActionPresenter(this)
        val conversationReplyBarPresenter = objectLocator.provideConversationReplyBarPresenter(this)

        // Reading conversationPresenter here requires that the arguments block above assigned it.
        addPresenter(conversationPresenter)
        addPresenter(conversationInputActionPresenter)
        addPresenter(conversationReplyBarPresenter)
    }

    /**
     * Once the list is dragged or settling, or the keyboard is up, nested scrolling is switched
     * off and stays off until the keyboard hides again.
     */
    private fun initRecyclerScrollListener() {
        mcRecyclerViewMessages.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerViewLocal: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerViewLocal, newState)
                // Example: SCROLL_STATE_DRAGGING with the keyboard hidden gives true;
                // SCROLL_STATE_IDLE with the keyboard hidden gives false and leaves scrolling
                // unchanged.
                if (isExpandableAppBarLayout(newState)) {
                    recyclerViewLocal.isNestedScrollingEnabled = false
                }
            }
        })
    }

    /**
     * Builds both lists. Messages use a reversed vertical layout, so position 0 sits at the
     * bottom, and conversationPresenter serves as click listener and several factory roles. Input
     * actions use a horizontal layout with a gap decoration.
     */
    private fun initRecyclerView(savedInstanceState: Bundle?) {
        val linearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, true)
        mcRecyclerViewMessages.layoutManager = linearLayoutManager
        val mapViewSavedInstanceState = savedInstanceState?.getBundle(MAP_VIEW_BUNDLE_KEY)
        messagesAdapter = MessagesAdapter(
                model = conversationHeader,
                conversationHeaderProvider = MessagingUI.objectLocator.provideConversationHeaderProvider(),
                layoutManager = linearLayoutManager,
                glideRequestManager = Glide.with(this),
                messageClickListener = conversationPresenter,
                messageRendererFactory = MessagingUI.objectLocator.provideMessageRendererFactory(
                        mapViewSavedInstanceState,
                        Glide.with(this),
                        context,
                        conversationPresenter),
                messagePresenterFactory = MessagingUI.objectLocator.provideMessagePresenterFactory(
                        conversationPresenter,
                        conversationPresenter,
                        conversationPresenter,
                        activity!!),
                trackerManager = MessagingUI.objectLocator.provideTrackerManager(),
                footerPresenterFactory = MessagingUI.objectLocator.provideFooterPresenterFactory(),
                integrationClickUi = this,
                previousMessages = MessagingUI.objectLocator.providePreviousMessages(conversationPresenter))


        mcRecyclerViewMessages.itemAnimator = MessagingUI.objectLocator.provideMessagesAnimator()

        mcRecyclerViewMessages.adapter = messagesAdapter
        mcRecyclerViewMessages.addItemDecoration(MessagesDecoration(messagesAdapter, MessagingUI.objectLocator.provideUpdateMessageTimelineAndGroup()))

        val inputActionLayoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        inputActionAdapter = InputActionAdapter(this, conversationPresenter, context)
        mcRecyclerViewInputAction.adapter = inputActionAdapter
        // The gap decoration is added only when an activity is attached.
        activity?.resources?.run {
            val decoration = getDimensionPixelOffset(R.dimen.mc_conversation_input_action_gap_between_items)
            mcRecyclerViewInputAction.addItemDecoration(InputActionItemDecoration(decoration))
        }

        mcRecyclerViewInputAction.layoutManager = inputActionLayoutManager
    }

    /**
     * The reply bar receives the presenter before initKeyBoardVisibility may request focus on it.
     * initAppBar and initRecyclerView then run, so the animators and adapters exist before any
     * presenter callback touches them.
     */
    private fun initUiComponents(view: View, savedInstanceState: Bundle?) {
        toolbar = view.findViewById(R.id.mc_inbox_toolbar)
        appBarLayoutToolbar = view.findViewById(R.id.mc_app_bar_top)
        itemView = view.findViewById(R.id.mc_conversation_item_header)
        itemView.setRequestManager(Glide.with(this))
        userName = view.findViewById(R.id.mc_toolbar_user_name)
        userName.setOnClickListener { conversationPresenter.onUsernameClicked() }
        partnerStatusContainer = view.findViewById(R.id.mc_partner_status_container)
        reconnecting = view.findViewById(R.id.mc_reconnecting_view)
        realTimeStatus = view.findViewById(R.id.mc_toolbar_status)
        statusBullet = view.findViewById(R.id.mc_status_bullet)

        // The cast requires a ReplyBarFragment declared under this id in the inflated layout.
        replyBarFragment = childFragmentManager.findFragmentById(R.id.mc_conversation_reply_bar_view) as ReplyBarFragment
        replyBarFragment.setConversationPresenter(conversationPresenter)
        initKeyBoardVisibility()
        initAppBar()
        initRecyclerView(savedInstanceState)
    }

    /**
     * True while the keyboard is showing or the list is in any state other than idle.
     */
    private fun isExpandableAppBarLayout(newState: Int) = keyboardIsShowing || newState != RecyclerView.SCROLL_STATE_IDLE

    /**
     * Checks only whether the key is present, not its value, so a CONVERSATION_ID stored as null
     * still counts as an existing conversation.
     */
    private fun isNewConversation(): Boolean {
        arguments.requireNonNull("Attempting to create a ConversationFragment without arguments")
        return !arguments!!.containsKey("CONVERSATION_ID")
    }

    /**
     * Installs the toolbar as the action bar, which requires an AppCompatActivity host. The up
     * arrow is shown on phones, and on tablets only inside ConversationActivity.
     */
    private fun setupToolbar() {
        activity?.also {
            val activity = it as AppCompatActivity
            activity.setSupportActionBar(toolbar)
            if (context.isTablet().not() || activity is ConversationActivity) {
                activity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
            }
        }
    }

    /**
     * True means the app bar should animate. It is false only for a new
     * conversation whose routing opens the keyboard, or on a tablet in landscape.
     */
    private fun shouldAnimateAppBar() = ((!conversationRouting.openKeyboardForNewConversation(context) ||
            (!isNewConversation()))) &&
            (!context.isTablet() || context.isPortrait())

    /**
     * Partner status and the reconnecting notice share space: showing one hides the other.
     */
    private fun showPartnerStatus() {
        partnerStatusContainer.visibility = View.VISIBLE
        reconnecting.visibility = View.GONE
    }

    /**
     * Skipped when no activity is attached.
     */
    override fun cancelNotification(conversationId: String) {
        activity?.also { cancelNotification.execute(conversationId, it) }
    }

    /**
     * Needs an attached context; a null context fails the cast to ConnectivityManager.
     */
    override fun connectivityManager(): ConnectivityManager {
        return context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    /**
     * Empty text is ignored; the clip label is the copied-message string.
     */
    override fun copyToClipboard(text: String) {
        if (text.isNotEmpty()) {
            context?.also { context ->
                (context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager)?.also {
                    it.setPrimaryClip(ClipData.newPlainText(context.getString(
                            R.string.mc_conversation_message_copied_to_clipboard), text))
                }
            }
        }
    }

    /**
     * Shows the singular form of the removed-conversation message, then lets the parent handler
     * navigate, or finishes the activity when there is no handler.
     */
    override fun didDeleteConversation() {

        activity?.resources?.getQuantityString(R.plurals.mc_removed_conversation_plural, 1)?.also { message ->
            snackBarErrorWidget.showSnackBar(message, false)
        }

        if (navigationHandler != null) {
            navigationHandler?.deleteConversationFromConversationFragment()
        } else {
            activity?.finish()
        }
    }

    /**
     * requireContext throws IllegalStateException when the fragment is not attached.
     */
    override fun executeFileOpener(fileOpener: FileOpener, file: File, mimeType: String) {
        fileOpener.execute(requireContext(), file, mimeType)
    }

    /**
     * Gives the presenter the input action items currently held by the adapter.
     */
    override val actionItemListInView: List<InputActionItem> get() = inputActionAdapter.getItems()

    /**
     * Gives the presenter the messages currently held by the adapter.
     */
    override fun getListInTheView(): List<MessageModel> = messagesAdapter.getItems()

    override fun goToItemView(itemType: String, itemId: String) {
        conversationRouting.goToItemView(context, itemType, itemId)
    }

    override fun goToLoginScreen() {
        conversationRouting.goToLoginScreen(context)
    }

    override fun goToUserProfile(conversationInfo: ConversationInfo) {
        conversationRouting.goToPartnerProfile(context, conversationInfo)
    }

    override fun hideKeyboardVisibility() {
        activity.hideKeyboard()
    }

    /**
     * Acts only when the login view is visible; INVISIBLE keeps its layout space while the
     * conversation container returns.
     */
    override fun hideLoginViewIfVisible() {
        if (mcConversationLoginRequiredView.visibility == View.VISIBLE) {
            mcContainer.visibility = View.VISIBLE
            mcConversationLoginRequiredView.visibility = View.INVISIBLE
        }
    }

    /**
     * Also drops the typing footer, so no typing state remains once status is hidden.
     */
    override fun hidePartnerStatus() {
        partnerStatusContainer.visibility = View.GONE
        reconnecting.visibility = View.GONE
        hideTypingFooter()
    }

    override fun hideReconnectingMessage() {
        reconnecting.visibility = View.GONE
    }

    override fun isKeyboardShown(): Boolean = mcConversationFragmentKeyboardAwareRelativeLayout.isKeyboardShown == true

    /**
     * Inverse of hideLoginViewIfVisible: the login view takes over, and clicks on it are reported
     * to the presenter.
     */
    override fun loginRequired() {
        mcConversationLoginRequiredView.visibility = View.VISIBLE
        mcConversationLoginRequiredView.setOnClickListener { conversationPresenter.loginRequiredClicked() }
        mcContainer.visibility = View.INVISIBLE
    }

    /**
     * Serializes the send request with gson into worker input data and enqueues one-time work, so
     * the send runs through WorkManager rather than in this fragment.
     */
    override fun notifySendMessageWorker(sendMessageRequestModel: SendMessageRequestModel, request: ConversationRequest) {
        val inputData = sendMessageRequestModel.createData(request, gson)
        val workRequest = OneTimeWorkRequest.Builder(SendMessageWorker::class.java)
                .setInputData(inputData)
                .build()
        WorkManager.getInstance().enqueue(workRequest)
    }

    /**
     * The confirmed attachment is passed to the presenter together with the current activity.
     */
    override fun onAttachmentConfirmed(attachmentProvider: AttachmentProvider, intent: Intent) {
        conversationPresenter.sendAttachmentMessage(attachmentProvider, intent, activity)
    }

    /**
     * Presenters are created first, because later steps and onViewCreated depend on
     * conversationPresenter. The integration listener and the network receiver registered here are
     * removed in onDestroy. conversationRouting is set here and first used in onViewCreated.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initPresenters(MessagingUI.objectLocator, savedInstanceState)
        gson = MessagingUI.objectLocator.provideGson()
        cancelNotification = MessagingUI.objectLocator.provideCancelNotification(activity)
        integrationListenerManager = MessagingUI.objectLocator.provideIntegrationListenerManager()
        integrationListenerManager.add(this)
        snackBarErrorWidget = SnackBarErrorWidget(this)
        setHasOptionsMenu(true)
        isActiveTypingIndicator = MessagingUI.objectLocator.provideMessagingAgentConfiguration().activeUserTypingIndicator
        isActivePresenceIndicator = MessagingUI.objectLocator.provideMessagingAgentConfiguration().activeUserPresenceIndicator
        registerToNetworkChangesReceiver = MessagingUI.objectLocator.provideRegisterToNetworkChanges()
        registerToNetworkChangesReceiver.register(context)

        conversationRouting = MessagingUI.conversationRouting
    }

    /**
     * The presenter inflates and fills the menu.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        if (menu != null && inflater != null) {
            conversationPresenter.createMenu(menu, inflater)
        }
    }

    /**
     * root must be assigned first, because every view getter reads it. Message list bottom padding
     * starts at the small gap, and the input action list stays gone until updateInputActionItems
     * sets its visibility.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        root = inflater.inflate(R.layout.mc_conversation_fragment, container, false)

        appBarHeight = mcConversationItemBarContainer?.let { itemBarContainer ->
            itemBarContainer.layoutParams?.let {
                it.height
            }
        } ?: 0
        mcRecyclerViewMessages.apply {
            setPadding(paddingLeft, paddingTop, paddingRight, context.resources.getDimension(R.dimen.mc_small_gap).toInt())
        }

        mcRecyclerViewInputAction.visibility = View.GONE

        return root
    }

    /**
     * Undoes the registrations from onCreate, releases both adapters and reports the conversation
     * close to the presenter.
     */
    override fun onDestroy() {
        super.onDestroy()
        integrationListenerManager.remove(this)
        messagesAdapter.onDestroy()
        inputActionAdapter.onDestroy()
        registerToNetworkChangesReceiver.unregister(context)
        conversationPresenter.trackCloseConversation()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Reloads the newest messages once an integration flow reports that it has finished.
     */
    override fun onIntegrationFinished() {
        conversationPresenter.requestNewestMessages()
    }

    /**
     * Lifecycle and memory events are forwarded to the messages adapter.
     */
    override fun onLowMemory() {
        super.onLowMemory()
        messagesAdapter.onLowMemory()
    }

    /**
     * Selection handling is delegated to the presenter.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean =
            item?.let { conversationPresenter.onMenuItemSelected(it) } ?: false

    override fun onPause() {
        super.onPause()
        messagesAdapter.onPause()
    }

    /**
     * The menu is stored before the presenter runs, because the presenter answers through
     * prepareOptionsMenu, which reads it.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        this.menu = menu
        conversationPresenter.prepareOptionsMenu()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // An empty grantResults array means the request was interrupted, so it does not count as
        // granted and onAllPermissionsGranted() is not run.
        if (!grantResults.isEmpty() && grantResults.all { result -> result != PackageManager.PERMISSION_DENIED }) {
            // Example: results of GRANTED, GRANTED reach this call, while GRANTED, DENIED do not.
            // requestCode is not checked.
            conversationPresenter.onAllPermissionsGranted()
        }
    }

    override fun onResume() {
        super.onResume()
        messagesAdapter.onResume()
    }

    /**
     * The messages adapter adds its own state to the bundle that onCreate and initRecyclerView
     * later receive.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        messagesAdapter.onSaveInstanceState(outState)
    }

    override fun onStop() {
        super.onStop()
        messagesAdapter.onStop()
    }

    /**
     * Picks up a parent navigation handler, builds the views, sets up the toolbar, and attaches
     * the keyboard listener 500 ms later, then adds the scroll listener.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        parentFragment?.also {
            if (it is ConversationNavigationHandler) {
                navigationHandler = it
            }
        }
        initUiComponents(view, savedInstanceState)
        setupToolbar()
        mcConversationFragmentKeyboardAwareRelativeLayout.postDelayed(
                { initKeyBoardListener() }, delayOpenKeyboardMilliseconds)

        initRecyclerScrollListener()
    }

    /**
     * Relies on item order: the item at index 0 is visible only with an integration, the item at
     * index 1 only without one.
     */
    override fun prepareOptionsMenu(hasIntegration: Boolean) {
        menu?.getItem(0)?.isVisible = hasIntegration
        menu?.getItem(1)?.isVisible = !hasIntegration
    }

    /**
     * The outcome arrives in onRequestPermissionsResult.
     */
    override fun requestRuntimePermissions(permission: Array<String>, requestCode: Int) {
        requestPermissions(permission, requestCode)
    }

    /**
     * Kept so the field matches what the adapter shows.
     */
    override fun setConversationHeader(conversationHeader: ConversationHeaderModel) {
        this.conversationHeader = conversationHeader
        messagesAdapter.setHeader(conversationHeader)
    }

    override fun setReplyBoxEnable(isEnable: Boolean) {
        replyBarFragment.setReplyBoxEnable(isEnable)
    }

    /**
     * Shown only while attached to an activity and added, since getString needs a context.
     */
    override fun showActionNotAvailableWhileOffline() {
        if (activity.isNotNull() && isAdded) {
            showOkDialog(context, getString(R.string.mc_device_offline_error),
                    getString(R.string.mc_dialog_ok),
                    getString(R.string.mc_device_offline_error_title))
        }
    }

    /**
     * Passes the intent and provider in the dialog arguments and shows the dialog on the child
     * fragment manager, tagged with its class name.
     */
    override fun showAttachmentPreview(attachmentProvider: AttachmentProvider, intent: Intent) {
        AttachmentPreviewDialogFragment().apply {
            arguments = Bundle().apply {
                putParcelable("ATTACHMENT_PREVIEW_INTENT", intent)
                putSerializable("ATTACHMENT_PREVIEW_ATTACHMENT_PROVIDER", attachmentProvider)
            }
        }.show(childFragmentManager, AttachmentPreviewDialogFragment::class.java.name)
    }

    override fun showBlockUserErrorWhenIntegrationOnGoing() {
        if (activity.isNotNull() && isAdded) {
            showOkDialog(context, getString(R.string.mc_error_block_not_available_when_integration_on_going),
                    getString(R.string.mc_dialog_ok))
        }
    }

    /**
     * One listener serves both buttons: positive asks the presenter to delete, and any other
     * button only dismisses the dialog.
     */
    override fun showDeleteConversationDialog() {
        context?.also { context ->
            DialogInterface.OnClickListener({ dialog, which ->
                when (which) {
                    DialogInterface.BUTTON_POSITIVE -> conversationPresenter.doDeleteConversation()
                    DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
                    else -> dialog.dismiss()
                }

            }).also { alertDialogListener ->
                activity?.resources?.also { resources ->
                    val alertDialogBuilder = AlertDialog.Builder(context)
                    alertDialogBuilder.apply {
                        setMessage(resources.getQuantityString(R.plurals.mc_check_delete_conversation_plural, 1))
                        setPositiveButton(resources.getString(R.string.mc_dialog_yes), alertDialogListener)
                        setNegativeButton(resources.getString(R.string.mc_dialog_no), alertDialogListener)
                        show()
                    }
                }
            }
        }
    }

    override fun showDeleteUserErrorWhenIntegrationOnGoing() {
        if (activity.isNotNull() && isAdded) {
            showOkDialog(context, getString(R.string.mc_error_delete_not_available_when_integration_on_going),
                    getString(R.string.mc_dialog_ok))
        }
    }

    /**
     * Also removes the header click listener set in initAppBar.
     */
    override fun showEmptyInfo() {
        itemView.setEmpty()
        itemView.setOnClickListener(null)
    }

    override fun showFileNotSupportedError(e: MessagingException) {
        snackBarErrorWidget.showSnackBar(R.string.mc_file_not_supported_error)
    }

    override fun showGenericError(resourceId: Int) {
        snackBarErrorWidget.showSnackBar(resourceId)
    }

    /**
     * Shows the PARTNER_USERNAME argument when it is present and non-empty; otherwise the name is
     * left unchanged.
     */
    override fun showInitialState() {
        arguments?.apply {
            getString("PARTNER_USERNAME")?.also {
                if (it.isNotEmpty()) {
                    showPartnerName(getString("PARTNER_USERNAME"))
                }
            }
        }
    }

    /**
     * Hides the keyboard, fills the provider's fragment arguments from a generated intent's
     * extras, and shows it on this fragment's fragmentManager. The isAdded check avoids showing
     * the same fragment a second time.
     */
    override fun showIntegrationFragment(integrationProvider: IntegrationProvider,
                                         integrationName: String,
                                         integrationFlow: String,
                                         integrationCallback: String) {
        hideKeyboardVisibility()

        val arguments = IntegrationWebViewFragment
                .generateIntegrationIntent(integrationName, integrationFlow, integrationCallback, integrationProvider.displayName)
                .extras

        val integrationFragment = integrationProvider.provideIntegrationFragment
        integrationFragment.arguments = arguments

        if (!integrationFragment.isAdded) {
            fragmentManager?.also {
                integrationFragment.show(it, IntegrationWebViewFragment.TAG)
            }
        }
    }

    override fun showItemInfo(conversation: Conversation) {
        itemView.setTitle(conversation.itemName)
        itemView.setPrice(conversation.itemPrice)
        itemView.setImage(conversation.itemImage)
    }

    /**
     * Routing decides whether the offline snack bar is shown at all.
     */
    override fun showOfflineUi() {
        context?.also {
            if (conversationRouting.shouldShowOfflineBar(it)) {
                Snackbar.make(mcRecyclerViewMessages, R.string.mc_device_offline, Snackbar.LENGTH_LONG).show()
            }
        }
    }

    /**
     * With presence enabled, shows the online text with the bullet and drops the typing footer;
     * with it disabled, hides all status.
     */
    override fun showPartnerConnected() {
        if (isActivePresenceIndicator) {
            showPartnerStatus()
            statusBullet.visibility = View.VISIBLE
            val userOnlineColor = ContextCompat.getColor(realTimeStatus.context, R.color.mc_conversation_preview_color)
            realTimeStatus.text = getString(R.string.mc_conversation_user_online)
            realTimeStatus.setTextColor(userOnlineColor)
            hideTypingFooter()
        } else {
            hidePartnerStatus()
        }
    }

    override fun showPartnerName(username: String?) {
        userName.text = username
    }

    /**
     * With typing enabled, shows the typing text without the bullet and adds a footer built from
     * the request; with it disabled, leaves the views untouched.
     */
    override fun showPartnerTyping(request: ConversationRequest) {
        if (isActiveTypingIndicator) {
            showPartnerStatus()
            statusBullet.visibility = View.GONE
            realTimeStatus.text = getString(R.string.mc_user_typing)
            val userOnlineColor = ContextCompat.getColor(realTimeStatus.context, R.color.mc_typing_color)
            realTimeStatus.setTextColor(userOnlineColor)
            if (messagesAdapter.isNotNull()) {
                messagesAdapter.setFooter(ConversationFooterModel.create(request))
            }
        }
    }

    /**
     * Replaces partner status with the reconnecting notice and removes the typing footer.
     */
    override fun showReconnectingMessage() {
        reconnecting.visibility = View.VISIBLE
        partnerStatusContainer.visibility = View.GONE
        hideTypingFooter()
    }

    override fun showToastCopiedToClipboard() {
        snackBarErrorWidget.showSnackBar(R.string.mc_conversation_message_copied_to_clipboard)
    }

    /**
     * May be called off the main thread: with an activity attached, the sync is run through
     * runOnUiThread; without one, it runs on the calling thread.
     */
    override fun syncMessages(updatedValues: UpdatedValues<MessageModel>) {
        activity?.let {
            it.runOnUiThread { doSync(updatedValues) }
        } ?: doSync(updatedValues)
    }

    /**
     * Example: one item with isAdjustedToWidth gives a list matching the parent width; three items
     * give wrap_content. Guests get start gravity, others centered. An empty list becomes
     * INVISIBLE and the messages return to the small-gap bottom padding.
     */
    override fun updateInputActionItems(inputActionItems: UpdatedValues<InputActionItem>, isGuest: Boolean) {
        params = if (inputActionItems.items.size == 1 && isAdjustedToWidth) {
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        } else {
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        params.weight = 1f
        if (isGuest) {
            params.gravity = Gravity.START
        } else {
            params.gravity = Gravity.CENTER_HORIZONTAL
        }
        mcRecyclerViewInputAction.layoutParams = params
        mcRecyclerViewInputAction.visibility = if (inputActionItems.items.isNotEmpty()) View.VISIBLE else View.INVISIBLE
        val defaultBottomPadding =
                if (inputActionItems.items.isNotEmpty()) {
                    mcRecyclerViewMessages.context.resources.getDimension(R.dimen.mc_conversation_integration_action_padding_top)
                } else {
                    mcRecyclerViewMessages.context.resources.getDimension(R.dimen.mc_small_gap)
                }.toInt()

        mcRecyclerViewMessages.setPadding(mcRecyclerViewMessages.paddingLeft, mcRecyclerViewMessages.paddingTop,
                mcRecyclerViewMessages.paddingRight, defaultBottomPadding)
        inputActionAdapter.syncList(inputActionItems)
    }

    /**
     * The reply bar receives the full provider list.
     */
    override fun updateReplyBarIntegrations(integrationProviderList: List<IntegrationProvider>) {
        replyBarFragment.updateIntegrations(integrationProviderList)
    }

    /**
     * No view work is needed before messages load.
     */
    override fun willLoadConversationMessages() {
        // do nothing
    }
}
