/*
 * Binds one inbox row's views and serves as the display side of an inbox item presenter. The
 * presenter decides what to show and calls back into the Ui methods here, which set text, colours,
 * typefaces, visibility and images. On construction the views and two animator sets are looked up,
 * and then the presenter is created with this renderer as its Ui. Each render call refreshes
 * tablet selection, hands the conversation to the presenter and rebinds the click, long-click and
 * menu listeners to that conversation. Images load through the shared Glide RequestManager, and
 * onViewRecycled clears those loads so a reused row does not keep a stale image.
 */
package com.oblera.domain.messaging.ui.inbox.renderers

import android.animation.AnimatorInflater
import android.animation.AnimatorSet
import android.content.Context
import android.graphics.PorterDuff
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.oblera.domain.messaging.MessagingMemCacheSelectedConversation
import com.oblera.domain.messaging.database.model.ConversationModel
import com.oblera.domain.messaging.ui.MessagingUI
import com.oblera.domain.messaging.ui.R
import com.oblera.domain.messaging.ui.base.error.UiError
import com.oblera.domain.messaging.ui.presenters.InboxItemPresenter
import com.oblera.domain.messaging.ui.presenters.InboxPresenterInterface
import com.oblera.domain.messaging.ui.utils.MessagingImageResourceProvider
import com.oblera.domain.messaging.ui.utils.MessagingInboxTypefaceProvider
import com.oblera.domain.messaging.ui.utils.isTablet

/**
 * One instance wraps one row view, so its views are resolved once and reused across render calls
 * for different conversations.
 */
class ConversationRenderer(
    private val memCacheSelectedConversation: MessagingMemCacheSelectedConversation,
    private val uiOptions: MessagingImageResourceProvider,
    private val rootView: View,
    private val requestManager: RequestManager,
    private val avatarActive: Boolean,
    inboxPresenterProvider: (InboxItemPresenter.Ui) -> InboxPresenterInterface,
    private val typefaceProvider: MessagingInboxTypefaceProvider
) : InboxItemPresenter.Ui {
    private lateinit var linearLayoutItem: LinearLayout
    private lateinit var moreOptionsMenuView: ImageView
    private lateinit var txtViewTitle: TextView

    /** IMAGE */
    private lateinit var imageView: ImageView

    /** INFORMATION */
    private lateinit var txtPartnerName: TextView
    private lateinit var lastMessagePreview: TextView
    private lateinit var inboxBadge: ImageView
    var presenter: InboxPresenterInterface
    private lateinit var counterBubble: TextView
    private lateinit var itemSelectorCheck: ImageView
    private lateinit var avatar: ImageView
    private lateinit var avatarCircleContainer: FrameLayout
    private lateinit var mSetRightOut: AnimatorSet
    private lateinit var mSetLeftIn: AnimatorSet

    /**
     * bindViews must run before the provider is called, because the provider receives this
     * renderer as its Ui. If the provider calls any Ui method at that point, a lateinit view that
     * is not yet set would throw UninitializedPropertyAccessException.
     */
    init {
        bindViews(rootView)
        presenter = inboxPresenterProvider(this)
    }

    private fun bindViews(view: View) {
        linearLayoutItem = view.findViewById(R.id.mc_item_linear_layout)
        moreOptionsMenuView = view.findViewById(R.id.mc_item_view_expand_more)
        txtViewTitle = view.findViewById(R.id.mc_item_title)
        imageView = view.findViewById(R.id.mc_item_image)
        txtPartnerName = view.findViewById(R.id.mc_conversation_partner_name)
        lastMessagePreview = view.findViewById(R.id.mc_message_preview)
        inboxBadge = view.findViewById(R.id.mc_inbox_badge)
        counterBubble = view.findViewById(R.id.mc_counter_bubble)
        itemSelectorCheck = view.findViewById(R.id.mc_inbox_item_selected)
        avatar = view.findViewById(R.id.mc_image_avatar)
        avatarCircleContainer = view.findViewById(R.id.mc_inbox_item_circle_container)
        // loadAnimator returns a plain Animator, and the cast throws at construction if the
        // resource's root element is not a set.
        mSetRightOut = AnimatorInflater.loadAnimator(view.context, R.animator.out_animation) as AnimatorSet
        mSetLeftIn = AnimatorInflater.loadAnimator(view.context, R.animator.in_animation) as AnimatorSet
    }

    private fun preparePopupWindow(view: View, model: ConversationModel) {
        presenter.onMenuItemClick(view, model)
    }

    override fun showLastMessagePreview(timeToShow: String, message: String?) {
        // A null, empty or whitespace-only message, for example " ", is replaced by the attachment
        // placeholder string before it is formatted together with the time.
        val messageContent = if (message.isNullOrBlank()) context.getString(R.string.mc_inbox_preview_attachment)
        else message
        lastMessagePreview.text = context.getString(R.string.mc_inbox_item_last_message_preview, timeToShow, messageContent)
        // The colour is reset because showIsTyping may have switched this reused view to the
        // typing colour.
        setTextColor()
    }

    override fun showLastMessagePreviewWithAttachments(timeToShow: String, attachmentCount: Int) {
        // getQuantityString uses the count once to pick the plural form and again as the format
        // argument; with 3 attachments the result is the time, " - ", then the plural text for 3.
        val text = timeToShow + " - " + context.resources.getQuantityString(R.plurals.mc_inbox_number_of_attachments, attachmentCount, attachmentCount)
        lastMessagePreview.text = text
        setTextColor()
    }

    override fun showIsTyping() {
        lastMessagePreview.setText(R.string.mc_user_typing)
        lastMessagePreview.setTextColor(ContextCompat.getColor(lastMessagePreview.context, R.color.mc_inbox_item_typing_color))
    }

    private fun setTextColor() {
        lastMessagePreview.context?.let {
            val inboxPreviewColor = ContextCompat.getColor(it, R.color.mc_inbox_preview_color)
            lastMessagePreview.setTextColor(inboxPreviewColor)
        }
    }

    override fun setPartnerName(name: String?) {
        txtPartnerName.text = name
    }

    /**
     * The placeholder avatar is shown while the bitmap loads and is also used as the fallback.
     */
    override fun showRemoteProfileImage(profileImageUrl: String) {
        requestManager
            .asBitmap()
            .load(profileImageUrl)
            .apply(
                RequestOptions()
                    .placeholder(uiOptions.placeHolderAvatar)
                    .fallback(uiOptions.placeHolderAvatar)
            )
            .into(avatar)
    }

    override fun showPlaceHolderAvatar() {
        avatar.setImageResource(uiOptions.placeHolderAvatar)
    }

    override fun setTitle(title: String?) {
        txtViewTitle.text = title
    }

    override fun showItemNotAvailableTitle() {
        txtViewTitle.text = context.getString(R.string.mc_inbox_item_not_available)
    }

    /**
     * Same loading pattern as the avatar, but the image is centre-cropped and uses the ad
     * placeholder.
     */
    override fun showItemImage(adImage: String) {
        requestManager
            .asBitmap()
            .load(adImage)
            .apply(
                RequestOptions().centerCrop()
                    .placeholder(uiOptions.placeHolderAd)
                    .fallback(uiOptions.placeHolderAd)
            )
            .into(imageView)
    }

    override fun showItemPlaceholder() {
        imageView.setImageResource(uiOptions.placeHolderAd)
    }

    override fun highlightPartnerName(highlighted: Boolean) {
        if (highlighted) {
            txtPartnerName.setTypeface(
                typefaceProvider.getHighlightedPartnerTypeFace(txtPartnerName.context),
                typefaceProvider.getHighlightedPartnerTextStyle()
            )
        } else {
            txtPartnerName.setTypeface(
                typefaceProvider.getDefaultPartnerTypeFace(txtPartnerName.context),
                typefaceProvider.getDefaultPartnerTextStyle()
            )
        }
    }

    /**
     * The avatar and the check mark are shown in turn: selected hides the avatar and shows the
     * check. Alpha is set back to 1 so the avatar is fully opaque whatever value it was left at.
     */
    override fun syncBulkSelection(selected: Boolean) {
        if (selected) {
            avatar.visibility = View.GONE
        } else {
            avatar.visibility = View.VISIBLE
            avatar.alpha = 1f
        }
        itemSelectorCheck.visibility = if (selected) View.VISIBLE else View.GONE
        linearLayoutItem.isSelected = selected
    }

    override fun showAvatarContainer(visible: Boolean) {
        avatarCircleContainer.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Both views are made visible so that both animator sets have visible targets. The out set
     * runs on the view being replaced and the in set on the view being revealed: with
     * selected=true the avatar goes out and the check comes in. The circle container is toggled
     * here only when avatarActive is false.
     */
    override fun animateBulkSelectionStatus(selected: Boolean) {
        avatar.visibility = View.VISIBLE
        itemSelectorCheck.visibility = View.VISIBLE
        mSetRightOut.setTarget(if (selected) avatar else itemSelectorCheck)
        mSetLeftIn.setTarget(if (selected) itemSelectorCheck else avatar)
        mSetLeftIn.start()
        mSetRightOut.start()
        linearLayoutItem.isSelected = selected

        if (!avatarActive) {
            avatarCircleContainer.visibility = if (selected) View.VISIBLE else View.GONE
        }
    }

    override fun enableCounterBubble(enabled: Boolean) {
        if (enabled) {
            counterBubble.visibility = View.VISIBLE
        } else {
            counterBubble.visibility = View.GONE
        }
    }

    /**
     * Read from rootView on each access rather than stored.
     */
    private val context: Context
        get() = rootView.context

    /**
     * Cancels pending Glide loads on both image views and the badge, so a late result cannot land
     * on the row after it is rebound to another conversation.
     */
    fun onViewRecycled() {
        requestManager.clear(imageView)
        requestManager.clear(avatar)
        hideIntegrationImage()
    }

    fun render(conversation: ConversationModel) {
        // On tablets the row's selected state mirrors the in-memory selected conversation. On
        // phones it is left as set by earlier calls.
        if (context.isTablet) {
            linearLayoutItem.isSelected = memCacheSelectedConversation.isConversationSelected(conversation)
        }
        presenter.render(conversation)
        // Listeners are replaced on every render so that each closure captures the conversation
        // currently bound to this row.
        rootView.setOnClickListener { presenter.onConversationClicked() }
        moreOptionsMenuView.setOnClickListener { v -> preparePopupWindow(v, conversation) }
        rootView.setOnLongClickListener {
            presenter.onLongClicked()
            // Returning true consumes the long press so it is not also handled as a normal click.
            true
        }
    }

    override fun showIntegrationImage(iconUrl: String?, iconResId: Int?, integrationIconUrlExtension: String) {
        // A resource id takes precedence over a URL. When the id is null and the URL is null or
        // blank, nothing changes and the badge keeps whatever state it already had.
        when {
            iconResId != null -> {
                inboxBadge.setImageResource(iconResId)
                setIntegrationImageProperties()
            }
            !iconUrl.isNullOrBlank() -> {
                // The extension is appended to the URL with no separator. The bitmap is resized to
                // a square of this dimension and fitted inside it.
                val imageSize = rootView.resources.getDimensionPixelSize(R.dimen.mc_inbox_message_preview_drawable_size)
                requestManager.asBitmap()
                    .load("$iconUrl$integrationIconUrlExtension")
                    .apply(RequestOptions().override(imageSize, imageSize).fitCenter())
                    .into(inboxBadge)
                setIntegrationImageProperties()
            }
        }
    }

    override fun setCounterBubbleText(text: String?) {
        counterBubble.text = text
    }

    override fun selectItem() {
        // This only ever sets selection to true; clearing it is left to render or
        // syncBulkSelection.
        if (context?.isTablet == true) {
            linearLayoutItem.isSelected = true
        }
    }

    /**
     * Adds right-side padding only, and tints the drawn icon with the integration colour using
     * SRC_ATOP. The badge becomes visible at once, even while a URL load is still pending.
     */
    private fun setIntegrationImageProperties() {
        val padding: Int = rootView.resources.getDimensionPixelSize(R.dimen.mc_inbox_message_preview_padding)
        inboxBadge.setPadding(0, 0, padding, 0)
        inboxBadge.setColorFilter(ContextCompat.getColor(context, R.color.mc_integration_inbox_image), PorterDuff.Mode.SRC_ATOP)
        inboxBadge.visibility = View.VISIBLE
    }

    /**
     * Reverses the padding and visibility set by setIntegrationImageProperties; the colour filter
     * is left in place.
     */
    override fun hideIntegrationImage() {
        requestManager.clear(inboxBadge)
        inboxBadge.setPadding(0, 0, 0, 0)
        inboxBadge.visibility = View.GONE
    }

    /**
     * Passes straight to the interface's default implementation.
     */
    override fun showGenericError(e: UiError) {
        super.showGenericError(e)
    }

    /**
     * Holds the dependencies the rows share, so one builder can create a renderer for each
     * inflated row view. The typeface provider defaults to MessagingUI.inboxTypefaceProvider.
     */
    class Builder(
        private val inboxPresenterProvider: (InboxItemPresenter.Ui) -> InboxPresenterInterface,
        private val memCacheSelectedConversation: MessagingMemCacheSelectedConversation,
        private val uiOptions: MessagingImageResourceProvider,
        private val requestManager: RequestManager,
        private val avatarActive: Boolean,
        private val typefaceProvider: MessagingInboxTypefaceProvider = MessagingUI.inboxTypefaceProvider
    ) {
        fun build(rootView: View): ConversationRenderer {
            return ConversationRenderer(
                memCacheSelectedConversation,
                uiOptions,
                rootView,
                requestManager,
                avatarActive,
                inboxPresenterProvider,
                typefaceProvider
            )
        }
    }
}
