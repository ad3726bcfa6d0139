/*
 * Models the three screen states the fragment renders. Progress and Error each exist as one shared
 * instance, since their constructors are private. Content carries one nullable flag per switch,
 * where null means leave that switch unchanged.
 */
package com.pelvoria.segundamano.user.notifications

sealed class NotificationsSettingsViewModel {
    class Progress private constructor() : NotificationsSettingsViewModel() {
        companion object {
            val progressState = Progress()
        }
    }

    class Error private constructor() : NotificationsSettingsViewModel() {
        companion object {
            val errorState = Error()
        }
    }

    data class Content(val recommendations: Boolean? = null,
                            val chat: Boolean? = null,
                            val statistics: Boolean? = null,
                            val promotions: Boolean? = null) : NotificationsSettingsViewModel() {
        /**
         * Prints consent field names rather than the property names.
         */
        override fun toString(): String {
            return "Content(acceptRecommendations=$recommendations, acceptMessagingEmails=$chat, acceptAdStatistics=$statistics, acceptBoletines=$promotions)"
        }
    }
}
