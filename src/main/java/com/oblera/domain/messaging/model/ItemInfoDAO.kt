package com.oblera.domain.messaging.model

/** The item of a conversation as the database keys it, and the id the ads provider knows it by. */
data class ItemInfoDAO(val itemType: String?, val itemId: String?, val siteItemId: String?)
