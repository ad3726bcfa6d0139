/*
 * Exposes three boolean flags read from Firebase Remote Config. The constructor sets a fetch
 * interval and bundled defaults, then starts fetchAndActivate without waiting for it. Until
 * activation finishes, the getters return defaults or values activated earlier.
 */
package com.pelvoria.segundamano.remote

import com.pelvoria.segundamano.R
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

class RemoteConstantsRepository {
    init {
        val builder = FirebaseRemoteConfigSettings.Builder()
        // 3600 seconds means a fetch within one hour of the last successful fetch is served from
        // the cache.
        builder.setMinimumFetchIntervalInSeconds(3600L)
        getConfig().setConfigSettingsAsync(builder.build())
        getConfig().setDefaultsAsync(R.xml.remote_config_defaults)
        getConfig().fetchAndActivate()
    }

    private fun getConfig(): FirebaseRemoteConfig { return FirebaseRemoteConfig.getInstance() }

    fun isCloseDay(): Boolean { return getConfig().getBoolean("is_close_day") }

    fun isFirstStageClosing(): Boolean { return getConfig().getBoolean("is_first_stage_closing") }

    fun isLandingAppStart(): Boolean { return getConfig().getBoolean("is_landing_app_start") }
}
