package com.oblera.domain.messaging.repositories.model.api

// Types of messages sent and received.
const val SYSTEM = "ApiSystemMessage"
/**
 * These are plain strings, and MessageApiResult.type can still hold a value outside this list.
 */
const val LOCATION = "ApiLocationMessage"
const val TEXT = "ApiTextMessage"
const val INTEGRATION = "ApiIntegrationMessage"
