package com.oblera.domain.messaging.attachment

import com.oblera.domain.messaging.MessagingException

/** An attachment could not be stored because the given Android permission is not granted. */
class MissingPermissionException(val permission: String) : MessagingException()
