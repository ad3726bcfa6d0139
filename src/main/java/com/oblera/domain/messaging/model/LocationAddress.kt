/*
 * Pairs a possibly null full address with a non-null short one.
 */
package com.oblera.domain.messaging.model

data class LocationAddress(val formattedAddress: String?, val shortAddress: String)
