/*
 * Shared string keys for passing values between components; JvmField exposes each one to Java as a
 * plain static field.
 */
package com.oblera.domain.messaging.ui.utils

/**
 * Prefix for the namespaced keys below; it is private, so only the composed key strings leave this
 * file.
 */
private val PACKAGE = "com.oblera.domain.messaging.getUi.utils"
@JvmField val CONVERSATION_ID = "CONVERSATION_ID"
@JvmField val PARTNER_ID = "PARTNER_ID"
/**
 * The stored key is the value string, which differs from the constant name here and for SUBJECT,
 * so readers and writers must share the constant rather than retype its name.
 */
@JvmField val PARTNER_NAME = "PARTNER_USERNAME"
@JvmField val PARTNER_PROFILE_PICTURE_URL = "PARTNER_PROFILE_PICTURE_URL"
@JvmField val SUBJECT = "CONVERSATION_SUBJECT"
@JvmField val ENTER_TO_CONVERSATION = "ENTER_TO_CONVERSATION"
@JvmField val CREATE_CONVERSATION_DATA = "CREATE_CONVERSATION_DATA"
@JvmField val KEY_NOTIFICATION = "$PACKAGE.key_notification"
@JvmField val KEY_NOTIFICATION_LIST = "$PACKAGE.key_notification"
@JvmField val DIRECT_REPLY_PRESENTER_LIST = "$PACKAGE.direct_reply_presenter_list"
@JvmField val DISMISS_ACTION = "$PACKAGE.DismissAction"
@JvmField val REPLY_ACTION = "$PACKAGE.ReplyAction"
@JvmField val LOCATION_DATA = "LOCATION_DATA"
@JvmField val CONVERSATION_EXTRA_TRACKING_DATA = "CONVERSATION_EXTRA_TRACKING_DATA"
@JvmField val ATTACHMENT_PREVIEW_INTENT = "ATTACHMENT_PREVIEW_INTENT"
@JvmField val ATTACHMENT_PREVIEW_ATTACHMENT_PROVIDER = "ATTACHMENT_PREVIEW_ATTACHMENT_PROVIDER"
@JvmField val INTEGRATION_NAME = "INTEGRATION_NAME"
@JvmField val INTEGRATION_CALLBACK_URL = "INTEGRATION_CALLBACK_URL"
@JvmField val INTEGRATION_DISPLAY_NAME = "INTEGRATION_DISPLAY_NAME"
@JvmField val INTEGRATION_FLOW_URL = "INTEGRATION_FLOW_URL"
