/*
 * Error callback for the unread counter that ignores the throwable.
 */
package com.oblera.domain.messaging.ui.presenters

internal val UnreadCounterErrorHandler: (Throwable) -> Unit = {}
