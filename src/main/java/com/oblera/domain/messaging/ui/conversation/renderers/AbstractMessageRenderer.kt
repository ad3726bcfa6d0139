/*
 * A base view holder for one conversation message: it picks one of four lazily loaded bubble
 * backgrounds from grouping and message direction, switches the date, avatar, status and
 * retry-error views on or off, and forwards avatar, content and long-press clicks to
 * messagePresenter. decorateView applies the background, timeline, avatar and status in one pass,
 * while render resets status visibility and the click listeners. Avatars load through Glide with a
 * placeholder, and the date and status views expand or collapse through expanderAnimationWrapper.
 * After removeStatus runs, the status view reference is dropped, so later status calls do nothing
 * for this holder.
 */
package com.oblera.domain.messaging.ui.conversation.renderers

import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.oblera.domain.messaging.model.message.Message
import com.oblera.domain.messaging.ui.R
import com.oblera.domain.messaging.ui.base.error.GenericErrorDefaults
import com.oblera.domain.messaging.ui.base.error.UiError
import com.oblera.domain.messaging.ui.base.renderers.RendererFactory
import com.oblera.domain.messaging.ui.presenters.MessagePresenter
import com.oblera.domain.messaging.ui.utils.MessagingImageResourceProvider
import unnamed.itemContext

/**
 * Subclasses supply four drawable resource ids: first-in-group and same-group backgrounds for each
 * direction. The avatar, status, date and retry views are nullable, so a layout without them
 * simply skips the matching calls.
 */
abstract class AbstractMessageRenderer<T : Message> @JvmOverloads constructor(
    rootView: View,
    initialBackgroundInRes: Int,
    sameGroupBackgroundInRes: Int,
    initialBackgroundOutRes: Int,
    sameGroupBackgroundOutRes: Int,
    protected val glideRequestManager: RequestManager,
    internal val uiOptions: MessagingImageResourceProvider,
    drawableProviderWrapper: DrawableProviderWrapper = DrawableProviderWrapper(),
    private val expanderAnimationWrapper: ExpanderAnimationWrapper = ExpanderAnimationWrapper()) : ViewHolderWithPresenter<T, MessagePresenter<T, *>>(rootView), MessagePresenter.Ui, RendererFactory.Renderer<T> {

    /**
     * Resolved on first access, because it needs itemContext, and then kept for the life of this
     * holder.
     */
    private val initialBackgroundIn by lazy { drawableProviderWrapper.getDrawable(itemContext, initialBackgroundInRes) }
    private val sameGroupBackgroundIn by lazy { drawableProviderWrapper.getDrawable(itemContext, sameGroupBackgroundInRes) }

    private val initialBackgroundOut by lazy { drawableProviderWrapper.getDrawable(itemContext, initialBackgroundOutRes) }
    private val sameGroupBackgroundOut by lazy { drawableProviderWrapper.getDrawable(itemContext, sameGroupBackgroundOutRes) }

    /**
     * Every use goes through a safe call, so a layout without this view is tolerated.
     */
    private val tapToRetryErrorMessage: View? = rootView.findViewById(R.id.mc_message_error_tap_to_retry_text)
    protected val messageContent: TextView = rootView.findViewById(R.id.mc_message_view_message_content)
    private val avatar: ImageView? = rootView.findViewById(R.id.mc_message_view_avatar)
    private var messageStatus: TextView? = rootView.findViewById(R.id.mc_message_status)
    private val messageDate: TextView? = rootView.findViewById(R.id.mc_message_date)

    /**
     * Registered once at construction, unlike the content listeners, which render sets again on
     * every bind.
     */
    init {
        avatar?.setOnClickListener {
            messagePresenter.onAvatarClick()
        }
    }

    @Suppress("DEPRECATION")
    override fun assignTimeToView(publishedText: String) {
        // From API 24 the legacy mode is passed explicitly; older devices use the deprecated
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            messageDate?.text = Html.fromHtml(publishedText, Html.FROM_HTML_MODE_LEGACY)
        } else {
            messageDate?.text = Html.fromHtml(publishedText)
        }
    }

    open fun decorateView(grouped: Boolean,
                          displayMessage: T,
                          timelineHidden: Boolean,
                          avatarShown: Boolean,
                          messageStatusShown: Boolean) {
        // For example, grouped = true with an incoming message selects sameGroupBackgroundIn. If
        // neither direction check matches, the result is null and the current background is left
        // unchanged.
        val backgroundDrawable: Drawable? = when {
            grouped && displayMessage.isDirectionIn -> sameGroupBackgroundIn
            grouped && displayMessage.isDirectionOut() -> sameGroupBackgroundOut
            !grouped && displayMessage.isDirectionIn -> initialBackgroundIn
            !grouped && displayMessage.isDirectionOut() -> initialBackgroundOut
            else -> null
        }
        // The background property setter is used from API 16; older releases fall back to
        // setBackgroundDrawable.
        backgroundDrawable?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                decorateViewContent().background = it
            } else {
                @Suppress("DEPRECATION")
                decorateViewContent().setBackgroundDrawable(it)
            }
        }
        showTimeline(timelineHidden = timelineHidden)
        showAvatar(avatarShown)
        showMessageStatusVisibility(statusShown = messageStatusShown)
    }

    /**
     * Subclasses can override this to put the bubble background on a view other than the text.
     */
    protected open fun decorateViewContent(): View = messageContent

    override fun hideErrorView() {
        // Runs the interface's default behaviour first, then hides the retry text owned by this
        // holder.
        super<MessagePresenter.Ui>.hideErrorView()
        tapToRetryErrorMessage?.visibility = View.GONE
    }

    private fun showMessageStatusVisibility(statusShown: Boolean) {
        messageStatus?.visibility = (if (statusShown) View.VISIBLE else View.GONE)
    }

    override fun initialise(item: T) {
        render(item, adapterPosition)
    }

    override fun render(message: T, position: Int) {
        // Only the newest item, at position 0, shows its status, and only when it is outgoing. An
        // outgoing message at position 3 gets GONE.
        showMessageStatusVisibility(statusShown = position == 0 && message.isDirectionOut())
        itemView.setOnClickListener {
            messagePresenter.onContentClick()
        }
        messageContent.setOnLongClickListener {
            messagePresenter.onContentLongClick()
            // Returning true marks the long press as handled.
            true
        }
    }

    override fun removeStatus() {
        messageStatus?.visibility = View.GONE
        // Nulling the field makes every later status update skip this holder.
        messageStatus = null
    }

    override fun setAvatarUrl(avatarUrl: String?) {
        avatar?.let {
            // Cancels any earlier Glide request on this recycled view, so an image from a previous
            // binding cannot arrive after the new one.
            glideRequestManager.clear(it)
            if (avatarUrl.isNullOrEmpty()) {

                it.setImageResource(uiOptions.placeHolderAvatar)
            } else {
                glideRequestManager.asBitmap()
                        .load(avatarUrl)
                        .apply(RequestOptions().placeholder(uiOptions.placeHolderAvatar))
                        .into(it)
            }
        }
    }

    override fun showAvatar(showAvatar: Boolean) {
        // INVISIBLE rather than GONE keeps the avatar's space, so bubbles stay aligned within a
        // group.
        avatar?.visibility = (if (showAvatar) View.VISIBLE else View.INVISIBLE)
    }

    private fun showTimeline(timelineHidden: Boolean) {
        messageDate?.visibility = (if (timelineHidden) View.GONE else View.VISIBLE)
    }

    override fun showErrorView() {
        tapToRetryErrorMessage?.visibility = View.VISIBLE
    }

    override fun showMessage(text: String) {
        super<MessagePresenter.Ui>.showMessage(text)
    }

    override fun showMessageStatus(statusRes: Int) {
        showMessageStatus(statusRes, false)
    }

    override fun  showMessageStatus(statusRes: Int, forceShow: Boolean) {
        // Without forceShow only the text changes, and a hidden status stays hidden.
        if (forceShow) {
            showMessageStatusVisibility(statusShown = true)
        }
        val context = itemContext
        messageStatus?.text = context.getString(statusRes)
    }

    override fun toggleMessageDate(): Boolean {
        // Returns the state before the toggle. If the date view is absent, this is false and
        // expand receives null.
        val wasExpanded = messageDate?.visibility == View.VISIBLE
        if (wasExpanded) {
            expanderAnimationWrapper.collapse(messageDate)
        } else {
            expanderAnimationWrapper.expand(messageDate)
        }
        return wasExpanded
    }

    override fun toggleMessageStatus(ignoreCurrentState: Boolean) {
        messageStatus?.run {
            val expanded = visibility == View.VISIBLE
            // Stay expanded unless the current state is ignored.
            if (expanded && !ignoreCurrentState) {
                return
            }
            // This is reached when the view is collapsed, or when it is expanded and
            // ignoreCurrentState is true, which collapses it.
            if (expanded) {
                expanderAnimationWrapper.collapse(this)
            } else {
                expanderAnimationWrapper.expand(this)
            }
        }
    }

    override fun showGenericError(uiError: UiError) {
        GenericErrorDefaults.showGenericError(this, uiError)
    }
}
