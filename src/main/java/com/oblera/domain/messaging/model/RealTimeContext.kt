/*
 * Pairs a nullable presence status with a nullable jid, and UNDEFINED holds "unknown" with an
 * empty jid.
 */
package com.oblera.domain.messaging.model

data class RealTimeContext(
    val presenceStatus: String?,
    val jid: String?) {

  companion object {
    val UNDEFINED = RealTimeContext("unknown", "")
  }
}
