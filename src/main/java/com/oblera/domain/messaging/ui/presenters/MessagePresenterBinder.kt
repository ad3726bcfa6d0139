/*
 * Host-side callbacks that MessagePresenterFactory hands to each presenter it builds: permission
 * requests, avatar clicks, image opening, retries and long presses.
 */
package com.oblera.domain.messaging.ui.presenters

import com.oblera.domain.messaging.model.message.Message

import java.io.File

interface MessagePresenterBinder {

    fun requestRuntimePermission(permissions: Array<String>, requestCode: Int)

    fun avatarClicked()

    fun onOpenImage(file: File, imageUrl: String)

    fun onRetry(message: Message)

    fun onContentLongPressed(message: Message)
}
