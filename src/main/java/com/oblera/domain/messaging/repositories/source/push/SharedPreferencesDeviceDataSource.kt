package com.oblera.domain.messaging.repositories.source.push

import android.content.SharedPreferences

import com.oblera.domain.messaging.base.time.TimeProvider

/**
 * Keeps which token is registered for which user, and when; a successful unregister clears it.
 * It answers no query itself: the server stays the one that registers.
 */
class SharedPreferencesDeviceDataSource(private val sharedPreferences: SharedPreferences,
                                        private val timeProvider: TimeProvider) :
        RegisterDeviceDataSource, UnregisterDeviceDataSource {

    val registeredToken: String?
        get() = sharedPreferences.getString(KEY_TOKEN, null)

    override fun populate(registerDeviceDTO: RegisterDeviceDTO) {
        if (registerDeviceDTO.isRegistered) {
            sharedPreferences.edit()
                    .putString(KEY_USER_ID, registerDeviceDTO.userId)
                    .putString(KEY_TOKEN, registerDeviceDTO.token)
                    .putLong(KEY_REGISTERED_AT, timeProvider.time)
                    .apply()
        }
    }

    override fun populate(unregisterDeviceDTO: UnregisterDeviceDTO) {
        if (unregisterDeviceDTO.isUnregistered && unregisterDeviceDTO.token == registeredToken) {
            sharedPreferences.edit()
                    .remove(KEY_USER_ID)
                    .remove(KEY_TOKEN)
                    .remove(KEY_REGISTERED_AT)
                    .apply()
        }
    }

    companion object {
        private const val KEY_USER_ID = "mc_push_user_id"
        private const val KEY_TOKEN = "mc_push_token"
        private const val KEY_REGISTERED_AT = "mc_push_registered_at"
    }
}
