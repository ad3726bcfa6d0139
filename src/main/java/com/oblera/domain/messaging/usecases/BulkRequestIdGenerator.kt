/*
 * Produces a new random UUID string on each call of generate.
 */
package com.oblera.domain.messaging.usecases

import java.util.UUID

class BulkRequestIdGenerator {
    fun generate(): String = UUID.randomUUID().toString()
}
