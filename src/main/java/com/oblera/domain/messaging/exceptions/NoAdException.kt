/*
 * A messaging error with no cause or message, for a missing ad.
 */
package com.oblera.domain.messaging.exceptions

import com.oblera.domain.messaging.MessagingException

class NoAdException : MessagingException()
