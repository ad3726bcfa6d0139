/*
 * Gson writes the field as "read"; create always sets it to true.
 */
package com.oblera.domain.messaging.repositories.model.api

import com.google.gson.annotations.SerializedName

/** Body of the mark-as-read call. */
class ReadMessage(@SerializedName("read") val read: Boolean) {
    companion object {
        @JvmStatic
        fun create() = ReadMessage(true)
    }
}
