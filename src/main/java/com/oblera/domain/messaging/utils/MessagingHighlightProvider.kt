package com.oblera.domain.messaging.utils

import com.oblera.domain.messaging.model.HighlightModel

/** The highlight (tooltip) the reply bar shows, if any. */
interface MessagingHighlightProvider {
    val highlightModel: HighlightModel?
}
