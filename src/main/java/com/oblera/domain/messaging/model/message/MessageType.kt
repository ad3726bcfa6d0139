/*
 * Names six message kinds as string constants, keeping each kind's text in one place.
 */
package com.oblera.domain.messaging.model.message

const val MESSAGE_TYPE_IMAGE = "IMAGE"
const val MESSAGE_TYPE_LOCATION = "LOCATION"
const val MESSAGE_TYPE_TEXT = "TEXT"
const val MESSAGE_TYPE_FILE = "FILE"
const val MESSAGE_TYPE_INTEGRATION = "INTEGRATION"
const val MESSAGE_TYPE_SYSTEM = "SYSTEM"
