/*
 * Gson shape of the is-blocked answer: the user id and whether that user is blocked.
 */
package com.oblera.domain.messaging.repositories.model.api

import com.google.gson.annotations.SerializedName

class IsBlockedApiResult(
        @SerializedName("blockedUserId") val blockedUserId: String,
        @SerializedName("blocked") val isBlockedUser: Boolean)
