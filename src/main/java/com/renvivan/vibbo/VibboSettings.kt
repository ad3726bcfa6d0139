/*
 * Contract to read, write and check the presence of one stored boolean setting.
 */
package com.renvivan.vibbo

interface VibboSettings {
    fun isAppboyRecomendationsEnabled(): Boolean
    fun setAppboyRecomendations(active: Boolean)
    fun existsAppboyRecomendationsValue(): Boolean
}
