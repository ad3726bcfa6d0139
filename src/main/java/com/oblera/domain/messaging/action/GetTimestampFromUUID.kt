package com.oblera.domain.messaging.action

import java.util.UUID

class GetTimestampFromUUID internal constructor(private val uuidProvider: UUIDProvider) {

    /**
     * An empty string, or one the provider rejects with IllegalArgumentException, gives 0 instead
     * of throwing.
     */
    fun execute(uuid: String): Long {
        try {
            // UUID timestamps count 100ns units since 1582-10-15; shift to the Unix epoch and convert to milliseconds
            return if (uuid.isEmpty()) 0 else (uuidProvider.fromString(uuid).timestamp() - 122192928000000000L) / 10000
        } catch (illegal: IllegalArgumentException) {
            return 0
        }

    }

    interface UUIDProvider {
        fun fromString(uuidString: String): UUID
    }
}
