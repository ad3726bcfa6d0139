/*
 * Holds a partner's server id, profile fields and block state, built from a bare id or from
 * conversation creation data, with other fields left at defaults.
 */
package com.oblera.domain.messaging.database.model

import com.oblera.domain.messaging.model.CreateConversationUserData
import java.util.Date

data class PartnerModel(
    val userServerId: String,
    var name: String? = null,
    var profilePictureUrl: String? = null,
    val id: Long = 0,
    val isBlock: Boolean = false,
    val isBlockSync:Boolean = true,
    val updateAt: Date = Date()
) {

    /**
     * Leaves userServerId empty, so hasServerId returns false for an instance built this way.
     */
    constructor() : this("")

    constructor(userServerId: String) : this(userServerId, null)

    constructor(data: CreateConversationUserData?, userId: String) : this(
        userServerId = userId,
        name = data?.name,
        profilePictureUrl = data?.profileUrl
    )

    fun hasServerId() = userServerId.isNotEmpty()

    fun isUnblock() = isBlock.not()
}
