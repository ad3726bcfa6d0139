/*
 * Runs the reply bar under a conversation: a text field, a send button, three attachment buttons,
 * a toggle that reveals them, and a horizontal list of integrations. Typing, focus changes and
 * toggle clicks hide or show the attachment row, and every switch first hides any open highlight.
 * ReplyBarPresenter turns server settings into the serverEnable calls and attachment clicks into
 * validatePermissionsAndOpen, which leads either to a permission request or to a picker activity.
 * Typed text, sent messages and picker results go to a ConversationPresenter, which the host must
 * hand in through setConversationPresenter before the user types, sends or returns from a picker.
 */
package com.oblera.domain.messaging.ui.conversation

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.material.snackbar.Snackbar
import com.oblera.domain.messaging.MessagingException
import com.oblera.domain.messaging.PermissionResolver
import com.oblera.domain.messaging.model.IntegrationProvider
import com.oblera.domain.messaging.ui.MessagingUI
import com.oblera.domain.messaging.ui.R
import com.oblera.domain.messaging.ui.attachmentprovider.AttachmentProvider
import com.oblera.domain.messaging.ui.base.BaseSupportV4Fragment
import com.oblera.domain.messaging.ui.conversation.views.AttachmentIconImageButton
import com.oblera.domain.messaging.ui.conversation.views.SendImageButton
import com.oblera.domain.messaging.ui.integration.IntegrationAdapter
import com.oblera.domain.messaging.ui.integration.IntegrationClickUi
import com.oblera.domain.messaging.ui.presenters.ConversationPresenter
import com.oblera.domain.messaging.ui.presenters.IntegrationItemPresenter
import com.oblera.domain.messaging.ui.presenters.ReplyBarPresenter
import com.oblera.domain.messaging.ui.utils.showKeyboard
import com.oblera.domain.messaging.ui.utils.views.highlight.Highlight
import com.oblera.domain.messaging.ui.utils.views.highlight.HighlightViewManager

class ReplyBarFragment : BaseSupportV4Fragment(), ReplyBarPresenter.Ui, Highlight.Callback,
    IntegrationItemPresenter.IntegrationHighlight {

    /**
     * Set in onCreateView and read by every view getter below, so none of those getters may run
     * before the view is inflated.
     */
    private lateinit var rootView: View

    /**
     * These lookups read rootView, so they must not run before onCreateView. Each access looks the
     * view up again in the current rootView.
     */
    private val showAttachmentOptionsButton: AttachmentIconImageButton
        get() = rootView.findViewById<AttachmentIconImageButton>(R.id.mc_show_attachment_options)
    private val addPhotosAndDocumentsImageButton: AttachmentIconImageButton
        get() = rootView.findViewById<AttachmentIconImageButton>(R.id.mc_add_photos_and_documents)
    private val addLocationImageButton: AttachmentIconImageButton
        get() = rootView.findViewById<AttachmentIconImageButton>(R.id.mc_add_location)
    private val addCameraImageButton: AttachmentIconImageButton
        get() = rootView.findViewById<AttachmentIconImageButton>(R.id.mc_add_camera)
    private val sendButton: SendImageButton
        get() = rootView.findViewById<SendImageButton>(R.id.mc_send_button)
    private val blockedView: View
        get() = rootView.findViewById<View>(R.id.mc_conversation_user_blocked_view)
    private val messageText: EditText
        get() = rootView.findViewById<EditText>(R.id.mc_text_message)
    /**
     * Both integration fields are assigned in initViews, which runs from onViewCreated.
     */
    private lateinit var integrationRecyclerView: RecyclerView
    private lateinit var integrationAdapter: IntegrationAdapter

    /**
     * Created in onCreate from the object locator with this fragment as its Ui, and registered
     * through addPresenter.
     */
    private lateinit var replyBarPresenter: ReplyBarPresenter

    /**
     * A lateinit that only setConversationPresenter assigns; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var conversationPresenter: ConversationPresenter

    private lateinit var highlightViewManager: HighlightViewManager

    override fun setAttachmentPath(attachmentPath: String) {
        // Do nothing
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both the presenter and the highlight manager come from the shared MessagingUI locator.
        val messagingLocator = MessagingUI.objectLocator
        replyBarPresenter = messagingLocator.provideReplyBarPresenter(this)
        highlightViewManager = messagingLocator.provideHighlightViewManager()

        this.addPresenter(replyBarPresenter)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.mc_conversation_reply_layout, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews must run before initMessageTextView, because the focus and text callbacks
        // touch integrationRecyclerView, which initViews assigns.
        initViews(view)
        initMessageTextView()
        initSendButton()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        integrationAdapter.onDestroy()
    }

    /**
     * Turns off only the camera and photos-and-documents buttons; the location button keeps its
     * current enabled state.
     */
    private fun deactivateAttachmentButtons() {
        addCameraImageButton.isEnabled = false
        addPhotosAndDocumentsImageButton.isEnabled = false
    }

    private fun initMessageTextView() {
        messageText.addTextChangedListener(object : TextWatcher {
            // Holds the text as it was just before each edit, so an event that leaves the content
            // unchanged does not hide the options.
            private var textBeforeChanged: CharSequence? = null

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                textBeforeChanged = s.toString()
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Any non-empty text hides the attachment row, even whitespace. With "  " the send
                // button stays disabled, because trimming characters up to ' ' leaves an empty
                // string, yet the options stay hidden.
                if (s.isNotEmpty()) {
                    this@ReplyBarFragment.sendButton.isEnabled = s.toString().trim { it <= ' ' }.isNotEmpty()
                    // The null check covers an onTextChanged that arrives without a prior
                    // beforeTextChanged. Example: from empty, typing "a" gives "" != "a", so the
                    // row is hidden.
                    if (textBeforeChanged == null || textBeforeChanged != s.toString()) {
                        setAttachmentOptionsVisibilityAndHideHighlightIfShown(false)
                    }
                } else {
                    this@ReplyBarFragment.sendButton.isEnabled = false
                    setAttachmentOptionsVisibilityAndHideHighlightIfShown(true)
                }
                // Runs on every change, empty or not, so the conversation presenter sees each
                // edit.
                this@ReplyBarFragment.conversationPresenter.onTextChanged(s.toString())
            }

            override fun afterTextChanged(s: Editable) {
                // ignore
            }
        })
    }

    private fun initSendButton() {
        sendButton.isEnabled = false
        sendButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                hideHighlightIfShown()

                // The text is trimmed the same way as in the watcher, so whitespace-only input
                // sends nothing.
                val userMessage = messageText.text.toString().trim { it <= ' ' }
                if (userMessage.isNotEmpty()) {
                    // Clearing first fires the watcher synchronously, so
                    // conversationPresenter.onTextChanged("") runs before the message is generated
                    // from the trimmed text.
                    messageText.setText("")
                    conversationPresenter.generateMessageInDDBB(userMessage, null)
                }
            }
        })
    }

    private fun initViews(view: View) {
        // Only the third and sixth components of the agent configuration are used. The third one
        // drives both the camera button and the photos-and-documents button.
        val (_, _, isCameraEnabled, _, _, isLocationEnabled) = MessagingUI.objectLocator
            .provideMessagingAgentConfiguration()

        // Integrations
        integrationRecyclerView = view.findViewById(R.id.mc_recycler_view_integration)
        // The parent fragment must implement IntegrationClickUi; otherwise this cast throws
        // ClassCastException.
        integrationAdapter = IntegrationAdapter(this, parentFragment as IntegrationClickUi)
        integrationRecyclerView.layoutManager = LinearLayoutManager(context,
            RecyclerView.HORIZONTAL,
            false)
        integrationRecyclerView.adapter = integrationAdapter

        addPhotosAndDocumentsImageButton.setOnClickListener { replyBarPresenter.attachmentTypeClick(
            1) }
        addPhotosAndDocumentsImageButton.setEnableInClient(isCameraEnabled)

        addLocationImageButton.setOnClickListener { replyBarPresenter.attachmentTypeClick(
            2) }
        addLocationImageButton.setEnableInClient(isLocationEnabled)

        addCameraImageButton.setOnClickListener { replyBarPresenter.attachmentTypeClick(
            3) }
        addCameraImageButton.setEnableInClient(isCameraEnabled)

        // Registers the three attachment buttons with the presenter under indexes 0, 1 and 2, for
        // later highlight lookups.
        replyBarPresenter.addViewToHighlightDataSource(0,
            addPhotosAndDocumentsImageButton)
        replyBarPresenter.addViewToHighlightDataSource(1,
            addLocationImageButton)
        replyBarPresenter.addViewToHighlightDataSource(2, addCameraImageButton)

        // Gaining focus hides the attachment row so there is room to type; losing focus shows it
        // again.
        messageText.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                setAttachmentOptionsVisibilityAndHideHighlightIfShown(!hasFocus)
            }
        }

        // The toggle starts GONE and keeps a fixed colour when enabled; later visibility changes
        // come from setAttachmentOptionsVisibilityAndHideHighlightIfShown.
        showAttachmentOptionsButton.setChangeColorWhenEnable(false)
        showAttachmentOptionsButton.setVisibleOnceEnableFromServer(View.GONE)
        showAttachmentOptionsButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                setAttachmentOptionsVisibilityAndHideHighlightIfShown(true)
            }
        })

        deactivateAttachmentButtons()
    }

    /**
     * True when at least one of the three buttons is enabled from the server.
     * validateAttachmentOptionsButton uses this to decide whether the toggle is offered at all.
     */
    private fun isAnyAttachmentAvailable(): Boolean {
        return addPhotosAndDocumentsImageButton.isEnableFromServer() || addLocationImageButton.isEnableFromServer() || addCameraImageButton.isEnableFromServer()
    }

    /**
     * true shows the three buttons and the integration list and hides the toggle; false does the
     * reverse. In both cases an open highlight is dismissed first, so it never points at a view
     * that has just gone.
     */
    private fun setAttachmentOptionsVisibilityAndHideHighlightIfShown(isEnabled: Boolean) {
        hideHighlightIfShown()
        if (isEnabled) {
            addPhotosAndDocumentsImageButton.setVisibleOnceEnableFromServer(View.VISIBLE)
            addLocationImageButton.setVisibleOnceEnableFromServer(View.VISIBLE)
            addCameraImageButton.setVisibleOnceEnableFromServer(View.VISIBLE)
            integrationRecyclerView.visibility = View.VISIBLE
            showAttachmentOptionsButton.setVisibleOnceEnableFromServer(View.GONE)
        } else {
            showAttachmentOptionsButton.setVisibleOnceEnableFromServer(View.VISIBLE)
            addPhotosAndDocumentsImageButton.setVisibleOnceEnableFromServer(View.GONE)
            addLocationImageButton.setVisibleOnceEnableFromServer(View.GONE)
            addCameraImageButton.setVisibleOnceEnableFromServer(View.GONE)
            integrationRecyclerView.visibility = View.GONE
        }
    }

    fun clearFocus() {
        messageText.clearFocus()
    }

    override fun hideHighlightIfShown() {
        highlightViewManager.hideHighlightIfShown()
    }

    /**
     * Only RESULT_OK is forwarded, with the picker's request code, so cancelled or failed pickers
     * are dropped silently.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            conversationPresenter.onActivityResult(requestCode, data, activity)
        }
    }

    override fun onHighlightClose(view: Highlight.HighlightView, firstTime: Boolean,
                                  neverAskAgainChecked: Boolean) {
        // Only the first close of a highlight is reported to the presenter and removes the
        // highlight from its view.
        if (firstTime) {
            replyBarPresenter.onHighlightClosed()
            highlightViewManager.removeHighlightForView()
        }
    }

    override fun onIntegrationClicked() {
        hideHighlightIfShown()
    }

    /**
     * Once integrations load, the presenter re-checks whether a highlight should appear, since the
     * row content has changed.
     */
    override fun onIntegrationLoaded() {
        replyBarPresenter.checkIfShouldShowHighlight()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>,
                                            grantResults: IntArray) {
        // An empty grantResults means the request was interrupted and does not count as granted.
        if (grantResults.isNotEmpty() && grantResults.all { result -> result == PackageManager.PERMISSION_GRANTED }) {
            replyBarPresenter.onAllPermissionsGranted(requestCode)
        } else if (replyBarPresenter.getAttachmentProviderType(requestCode) == 2) {
            replyBarPresenter.onLocationPermissionsNotGranted(requestCode)
        }
    }

    override fun openIntentActivity(attachmentProvider: AttachmentProvider) {
        // With no host activity nothing happens. A null intent, or one that no installed activity
        // can handle, is also skipped without feedback.
        activity?.let { parentActivity ->
            try {
                // The provider's requestCode is reused, so onActivityResult can pass it back to
                // the conversation presenter.
                attachmentProvider.provideIntentToOpenPicker(parentActivity)
                    ?.takeIf { intent -> intent.resolveActivity(parentActivity.packageManager) != null }
                    ?.let { intent ->
                        startActivityForResult(intent, attachmentProvider.requestCode)
                    }
            } catch(playServicesRepairEx: GooglePlayServicesRepairableException) {
                // Both Play services failures show the same long snackbar, anchored to the
                // location button.
                Snackbar.make(addLocationImageButton,
                    R.string.mc_error_google_play_service_not_available,
                    Snackbar.LENGTH_LONG).show()
            } catch (playServicesEx: GooglePlayServicesNotAvailableException) {
                Snackbar.make(addLocationImageButton,
                    R.string.mc_error_google_play_service_not_available,
                    Snackbar.LENGTH_LONG).show()
            }
        }
    }

    override fun onAttachmentValidated() {
        // do nothing
    }

    override fun onHighlightFailed(view: Highlight.HighlightView?) {
        super<Highlight.Callback>.onHighlightFailed(view)
    }

    fun requestFocus() {
        messageText.requestFocus()
        // The keyboard is shown only while an activity is attached; focus is requested in any
        // case.
        activity?.let { showKeyboard(it, messageText) }
    }

    override fun onHighlightHidden(view: Highlight.HighlightView?) {
        super<Highlight.Callback>.onHighlightHidden(view)
    }

    override fun onHighlightShown(view: Highlight.HighlightView?) {
        super<Highlight.Callback>.onHighlightShown(view)
    }

    override fun serverEnableCameraIcon(isEnabled: Boolean) {
        addCameraImageButton.setEnableFromServer(isEnabled)
    }

    override fun serverEnableIntegrations(integrations: List<IntegrationProvider>) {
        integrationAdapter.syncIntegrations(integrations)
    }

    override fun serverEnableLocation(isEnabled: Boolean) {
        addLocationImageButton.setEnableFromServer(isEnabled)
    }

    override fun serverEnablePhotosAndDocumentsIcon(isEnabled: Boolean) {
        addPhotosAndDocumentsImageButton.setEnableFromServer(isEnabled)
    }

    fun setConversationPresenter(conversationPresenter: ConversationPresenter) {
        this.conversationPresenter = conversationPresenter
    }

    /**
     * The send button is enabled only when the box is being enabled and the trimmed text is
     * non-empty. The blocked-user view is shown exactly when the box is disabled.
     */
    fun setReplyBoxEnable(isEnable: Boolean) {
        messageText.isEnabled = isEnable
        if (messageText.text.isNotEmpty() && messageText.text.toString().trim { it <= ' ' }.isNotEmpty()) {
            sendButton.isEnabled = isEnable
        } else {
            sendButton.isEnabled = false
        }
        blockedView.visibility = if (isEnable) View.GONE else View.VISIBLE
        addCameraImageButton.setReplyBoxEnable(isEnable)
        addPhotosAndDocumentsImageButton.setReplyBoxEnable(isEnable)
        addLocationImageButton.setReplyBoxEnable(isEnable)
    }

    override fun showError(exception: MessagingException) {
    }

    override fun showHighlight(view: View, resource: Int?) {
        // A null resource means no highlight is shown.
        resource?.let { highlightViewManager.showHighlightForView(view, resource, this) }
    }

    fun updateIntegrations(integrations: List<IntegrationProvider>) {
        replyBarPresenter.updateIntegrations(integrations)
    }

    override fun validateAttachmentOptionsButton() {
        showAttachmentOptionsButton.setEnableFromServer(isAnyAttachmentAvailable())
    }

    override fun validatePermissionsAndOpen(attachmentProvider: AttachmentProvider,
                                            permissionResolver: PermissionResolver) {
        // Permissions are checked against the current context. When any is missing, they are
        // requested with the provider's requestCode, which onRequestPermissionsResult later
        // resolves through the presenter.
        context?.let { context ->
            val permissions = attachmentProvider.getRequiredPermissions(context)
            if (permissionResolver.arePermissionsGranted(permissions, context)) {
                openIntentActivity(attachmentProvider)
            } else {
                requestPermissions(permissions, attachmentProvider.requestCode)
            }
        }
    }
}
