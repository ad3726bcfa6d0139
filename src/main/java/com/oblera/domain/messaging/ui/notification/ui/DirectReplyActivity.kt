/*
 * Shows a reply screen opened from a message notification: onCreate checks the intent's action,
 * reads a NotificationMessage extra, builds a DirectReplyPresenter for it and registers it with
 * the base activity, then sets up the views. The presenter drives the screen through the Ui
 * callbacks: it pushes messages into the list, sets the title, hides the attachment controls and
 * reports send errors. The send button passes trimmed text back to the presenter. newIntent builds
 * the intent that onCreate expects, so the action prefix and the extra key must stay identical in
 * both places.
 */
package com.oblera.domain.messaging.ui.notification.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.oblera.domain.messaging.ui.MessagingUI
import com.oblera.domain.messaging.ui.R
import com.oblera.domain.messaging.ui.base.BaseActivity
import com.oblera.domain.messaging.ui.conversation.views.SendImageButton
import com.oblera.domain.messaging.ui.notification.model.NotificationMessage
import com.oblera.domain.messaging.ui.presenters.DirectReplyPresenter

class DirectReplyActivity : BaseActivity(), DirectReplyPresenter.Ui {

    private val adTitle by lazy { findViewById<TextView>(R.id.mc_direct_reply_title) }
    private val addPhotosAndDocuments by lazy { findViewById<View>(R.id.mc_add_photos_and_documents) }
    private val location by lazy { findViewById<View>(R.id.mc_add_location) }
    private val camera by lazy { findViewById<View>(R.id.mc_add_camera) }
    private val showAttachmentOptions by lazy { findViewById<View>(R.id.mc_show_attachment_options) }
    private val messageText by lazy { findViewById<TextView>(R.id.mc_text_message) }
    /**
     * The button starts disabled the first time this is read, which happens in
     * initSendMessageButton, and only the text watcher enables it.
     */
    private val sendMessage by lazy { findViewById<SendImageButton>(R.id.mc_send_button).apply { isEnabled = false } }
    private val recyclerView by lazy { findViewById<RecyclerView>(R.id.mc_direct_reply_recycler_view) }

    private val directReplyMessageAdapter by lazy {
        DirectReplyMessageAdapter(MessagingUI.objectLocator.provideNotificationMessageFormatter(this))
    }
    private val linearLayoutManager by lazy { LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) }

    private lateinit var directReplyPresenter: DirectReplyPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // An intent with no action, or whose action lacks the reply prefix, is finished; contains
        // is used because newIntent appends an actionId after the prefix, for example the prefix
        // followed by "42".
        if (this.intent != null && this.intent.action != null && this.intent.action.isNotEmpty()) {
            if (this.intent != null && this.intent.action != null &&
                !this.intent.action.contains("com.oblera.domain.messaging.getUi.utils.ReplyAction")) {
                finish()
            }
        } else {
            finish()
        }

        // The presenter is created only when the notification extra is present; otherwise the
        // activity is finished.
        if (intent != null && intent.extras != null) {
            val notification = this.intent.extras.getParcelable<NotificationMessage>(
                "com.oblera.domain.messaging.getUi.utils.key_notification")

            if (notification != null) {
                directReplyPresenter = MessagingUI.objectLocator.provideDirectReplyPresenter(this, this, notification)
                addPresenter(directReplyPresenter)
            } else
                finish()
        } else
            finish()

        setContentView(R.layout.mc_direct_reply_activity)
        initSendMessageButton()
        initMessageTextView()
        initRecyclerView()
    }

    private fun initMessageTextView() {
        messageText.requestFocus()
        messageText.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(newText: CharSequence?, start: Int, before: Int, count: Int) {
                // Blank input such as three spaces trims to an empty string, so the button stays
                // disabled until real text is typed.
                sendMessage.isEnabled = newText?.toString()?.trim().orEmpty().isNotEmpty()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {}
        })
    }

    private fun initRecyclerView() {
        recyclerView.adapter = directReplyMessageAdapter
        recyclerView.layoutManager = linearLayoutManager
    }

    private fun initSendMessageButton() {
        sendMessage.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The text is trimmed again here so surrounding whitespace is never sent, and the
                // field is cleared before the text is handed to the presenter.
                val text = messageText.text.toString().trim()

                if (text.isNotEmpty()) {
                    messageText.text = ""
                    directReplyPresenter.sendMessage(text)
                }
            }
        })
    }

    override fun showErrorSendingMessage() {
        Snackbar.make(sendMessage, R.string.mc_direct_reply_error, Snackbar.LENGTH_SHORT).show()
    }

    override fun updateAdTitle(text: String?) {
        adTitle.text = text
    }


    override fun addNotification(notificationMessageCollection: List<NotificationMessage>) {
        // The adapter update and the scroll run on the main thread, whichever thread calls this.
        runOnUiThread {
            directReplyMessageAdapter.appendOrUpdate(notificationMessageCollection)
            val count = directReplyMessageAdapter.itemCount
            if (count > 0) {
                // Scrolls to the newest entry, so with 5 items it moves to position 4; an empty
                // list is skipped because position -1 would be invalid.
                linearLayoutManager.scrollToPosition(count - 1)
            }
        }
    }

    override fun addNotification(notificationMessage: NotificationMessage) {
        addNotification(listOf(notificationMessage))
    }

    /**
     * Hides every attachment entry point, leaving text as the only way to reply here.
     */
    override fun hideAttachmentOptions() {
        addPhotosAndDocuments.visibility = View.GONE
        location.visibility = View.GONE
        camera.visibility = View.GONE
        showAttachmentOptions.visibility = View.GONE
    }

    companion object {
        fun newIntent(context: Context, notification: NotificationMessage, actionId: String) =
            Intent(context, DirectReplyActivity::class.java)
                .apply {
                    // The action is the reply prefix followed by actionId, which onCreate matches
                    // with contains.
                    action = "com.oblera.domain.messaging.getUi.utils.ReplyAction" + actionId
                    putExtra("com.oblera.domain.messaging.getUi.utils.key_notification", notification)
                }
    }
}
