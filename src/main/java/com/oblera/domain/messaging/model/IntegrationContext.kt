package com.oblera.domain.messaging.model

/** An integration going on in a conversation, with the actions it offers there. */
data class IntegrationContext(val integrationName: String?, val integrationActionList: List<IntegrationAction> = emptyList())
