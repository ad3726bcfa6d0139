/*
 * Holds a user's name, email preference, picture URL and oldest page hash, which can be copied
 * from conversation creation data.
 */
package com.oblera.domain.messaging.database.model

import com.oblera.domain.messaging.model.CreateConversationUserData

data class UserModel(
        var name: String? = null,
        var receiveEmail: Boolean? = null,
        var profilePictureUrl: String? = null,
        var oldestPageHash: String? = null
) {

    // always 1; assigned values are ignored
    var id = 1L
        set(value) {}

    /**
     * A null data leaves name, receiveEmail and profilePictureUrl null, the same as their
     * defaults.
     */
    constructor(data: CreateConversationUserData?) : this(
            name = data?.name,
            receiveEmail = data?.receiveEmail,
            profilePictureUrl = data?.profileUrl
    )
}
