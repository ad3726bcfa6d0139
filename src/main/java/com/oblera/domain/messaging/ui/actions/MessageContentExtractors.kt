package com.oblera.domain.messaging.ui.actions

import com.oblera.domain.messaging.model.message.Message

/**
 * What integration and system messages show is carried in the message's type attributes, under the
 * keys below; the text falls back to the message's own text.
 */
private fun Message.attribute(key: String): String? = typeAttributes?.get(key)

fun extractIntegrationMessageHeader(message: Message): String? = message.attribute("header")

fun extractIntegrationMessageText(message: Message): String? = message.attribute("text") ?: message.text

fun extractIntegrationMessageSubText(message: Message): String = message.attribute("subText").orEmpty()

fun extractIntegrationMessageImage(message: Message): String? = message.attribute("image")

fun extractIntegrationMessageLinkLabel(message: Message): String = message.attribute("linkLabel").orEmpty()

fun extractIntegrationMessageLinkUrl(message: Message): String? = message.attribute("linkUrl")

fun extractIntegrationMessageIntegrationName(message: Message): String? = message.attribute("integrationName")

fun Message.extractSystemMessageSubtype(): String = attribute("subtype").orEmpty()

fun Message.extractSystemMessageHeader(): String? = attribute("header")

fun Message.extractSystemMessageText(): String? = attribute("text") ?: text

fun Message.extractSystemMessageSubText(): String? = attribute("subText")

fun Message.extractSystemMessageImage(): String? = attribute("image")

fun Message.extractSystemMessageLinkLabel(): String? = attribute("linkLabel")

fun Message.extractSystemMessageLinkUrl(): String? = attribute("linkUrl")
