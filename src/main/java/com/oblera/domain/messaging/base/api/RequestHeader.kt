/*
 * Immutable name and value of one HTTP header.
 */
package com.oblera.domain.messaging.base.api

data class RequestHeader(val name: String, val value: String)
