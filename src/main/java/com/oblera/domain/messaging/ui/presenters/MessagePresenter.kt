package com.oblera.domain.messaging.ui.presenters

import com.oblera.domain.messaging.model.message.Message
import com.oblera.domain.messaging.ui.base.CoroutineScopePresenter
import com.oblera.domain.messaging.ui.base.Presenter

/**
 * Base presenter to display a model [M] inside of a [Ui] view
 *
 * */
abstract class MessagePresenter<M : Message, T : MessagePresenter.Ui> : CoroutineScopePresenter<T>() {

    /**
     * Every method here has an empty default body, so a view overrides only the parts it actually
     * renders. Calls to the rest are silent no-ops.
     */
    interface Ui : Presenter.Ui {

        /**
         * Ask the ui layer to show or hide the user avatar for the message.
         *
         * @param show true if the ui must show the avatar.
         * */
        fun showAvatar(show: Boolean) {}

        /**
         * Remove the ui layer status.
         * */
        fun removeStatus() {}

        /**
         * Shows a particular status
         *
         * @param resId this value actually points to a drawable resource. Showing icons actually
         * requires working with drawables and this value is used to retrieve the icon from the
         * drawable resources set.
         * */
        fun showMessageStatus(resId: Int) = showMessageStatus(resId, false)

        /**
         * Shows a particular status
         *
         *
         * @param resId this value actually points to a drawable resource. Showing icons actually
         * requires working with drawables and this value is used to retrieve the icon from the
         * drawable resources set.
         *
         * @param enable true if the feature you're trying to show must be enabled.
         * */
        fun showMessageStatus(resId: Int, enable: Boolean) {}

        /**
         * Toggle the status with the given [enable]
         *
         * @param enable true if the feature you're trying to show must be enabled.
         * */
        fun toggleMessageStatus(enable: Boolean) {}

        /**
         * Set the url to be used for the avatar
         *
         * @param url the url where the avatar is pointing to.
         * */
        fun setAvatarUrl(url: String?) {}

        /**
         * Shows the given text.
         *
         * @param text the text you wish to show.
         * */
        fun showMessage(text: String) {}

        /**
         * Display the error view.
         * */
        fun showErrorView() {}

        /**
         * Hide the error view.
         * */
        fun hideErrorView() {}

        /**
         * Toggle message date
         *
         * @return true if date is toggled, else false
         * */
        fun toggleMessageDate(): Boolean = false

        /**
         * Assign the given [publishedText] to the date attribute
         *
         * @param publishedText the value to be assigned
         * */
        fun assignTimeToView(publishedText: String) {}
    }

    /**
     * Renders this message into the view
     * */
    abstract fun render(message: M)

    /**
     * Called when the user wants to see an attachment inside of this message.
     * */
    open fun onAttachmentClick() {
        // does nothing
    }

    /**
     * Called when the user click on the trash of this message.
     * */
    abstract fun onTrashClick()

    /**
     * Called when the user click on the avatar of this message
     * */
    abstract fun onAvatarClick()

    /**
     * Called when the user click on the content of this message
     * */
    abstract fun onContentClick()

    /**
     * Called when the user clicks and holds the content of this message.
     * */
    abstract fun onContentLongClick()
}
