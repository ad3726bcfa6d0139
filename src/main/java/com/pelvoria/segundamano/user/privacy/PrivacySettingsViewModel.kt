/*
 * The three screen states passed to showState: loading, loaded switch value, or failure.
 */
package com.pelvoria.segundamano.user.privacy

sealed class PrivacySettingsViewModel {
    object Progress : PrivacySettingsViewModel()
    data class Content(val acceptSegmentedPromotionsSwitchChecked: Boolean) : PrivacySettingsViewModel()
    object Error : PrivacySettingsViewModel()
}
