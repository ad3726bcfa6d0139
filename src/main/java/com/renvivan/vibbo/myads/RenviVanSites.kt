package com.renvivan.vibbo.myads

/**
 * Ids are compared as exact strings, so "015" or " 15" match no named site and isMotor returns
 * true.
 */
object RenviVanSites {

    fun isImmo(siteId: String): Boolean =
        listOf("144", "49", "8", "12", "141").contains(siteId)

    fun isVibbo(siteId: String): Boolean =
        "15" == siteId

    // Any site that is not Vibbo, MA or real estate is treated as motor
    fun isMotor(siteId: String): Boolean =
        !isVibbo(siteId) && !isMA(siteId) && !isImmo(siteId)

    fun isMA(siteId: String): Boolean =
        "836" == siteId
}
