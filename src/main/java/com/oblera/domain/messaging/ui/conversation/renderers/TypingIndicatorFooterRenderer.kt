/*
 * Renders the conversation footer that shows a typing indicator and the avatar of the person
 * typing. The footer presenter is created at construction from the factory, with this renderer as
 * its Ui. initialise wires the row click to the message click listener and hands the footer model
 * to the presenter, which calls setAvatarUrl back. On API 24 and above, the indicator drawable's
 * animation is started and restarted each time it ends.
 */
package com.oblera.domain.messaging.ui.conversation.renderers

import android.graphics.drawable.Animatable2
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.oblera.domain.messaging.base.Function
import com.oblera.domain.messaging.ui.R
import com.oblera.domain.messaging.ui.base.error.GenericErrorDefaults
import com.oblera.domain.messaging.ui.base.error.UiError
import com.oblera.domain.messaging.ui.base.renderers.RendererViewHolder
import com.oblera.domain.messaging.ui.conversation.MessageClickListener
import com.oblera.domain.messaging.ui.model.ConversationFooterModel
import com.oblera.domain.messaging.ui.presenters.FooterPresenter
import com.oblera.domain.messaging.ui.utils.MessagingImageResourceProvider

class TypingIndicatorFooterRenderer(
        internal val rootView: View,
        private val uiOptions: MessagingImageResourceProvider,
        private val requestManager: RequestManager,
        private val messageClickListener: MessageClickListener,
        presenterFactory: Function<FooterPresenter.Ui, FooterPresenter>)
    : RendererViewHolder<ConversationFooterModel>(rootView),
        FooterPresenter.Ui {

    private val avatar: ImageView = rootView.findViewById(R.id.mc_typing_view_avatar)
    /**
     * Declared after avatar, so avatar is already assigned if the factory or the presenter uses
     * the Ui right away.
     */
    val footerPresenter: FooterPresenter = presenterFactory.apply(this)

    init {
        // Animatable2 and its callbacks need API 24 (N); on older devices no animation is started
        // here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val typingIndicatorView = rootView.findViewById<View>(R.id.mc_typing_indicator_view) as ImageView
            // The cast requires the indicator's drawable to implement Animatable2, otherwise it
            // throws.
            val animation = typingIndicatorView.drawable as Animatable2
            animation.start()
            animation.registerAnimationCallback(object : Animatable2.AnimationCallback() {
                override fun onAnimationEnd(drawable: Drawable) {
                    // Posting the restart to the view's queue makes it run after the end callback
                    // returns, which loops the animation for as long as the view lives.
                    rootView.post { animation.start() }
                }
            })
        }
    }

    private fun setRemoteAvatar(placeHolderAvatarResId: Int, url: String?) {
        // The placeholder is shown while the remote image loads.
        requestManager.asBitmap()
                .load(url)
                .apply(RequestOptions().placeholder(placeHolderAvatarResId))
                .into(avatar)
    }

    override fun setAvatarUrl(url: String?) {
        // Cancels any earlier load into avatar so that a slower previous URL cannot replace the
        // current image; null or blank URLs, such as "  ", show the placeholder.
        requestManager.clear(avatar)
        if (url == null || url.isBlank()) {
            avatar.setImageResource(uiOptions.placeHolderAvatar)
        } else {
            setRemoteAvatar(uiOptions.placeHolderAvatar, url)
        }
    }

    override fun initialise(item: ConversationFooterModel) {
        // Set again on each initialise, replacing the earlier listener.
        rootView.setOnClickListener { messageClickListener.onMessageClicked() }
        footerPresenter.render(item)
    }

    override fun showGenericError(error: UiError) {
        GenericErrorDefaults.showGenericError(this, error)
    }
}
