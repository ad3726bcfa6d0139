package com.oblera.domain.messaging.ui.utils

import com.oblera.domain.messaging.model.HighlightModel
import com.oblera.domain.messaging.utils.MessagingHighlightProvider

/** No highlight. */
open class DefaultMessagingHighlightProvider : MessagingHighlightProvider {
    override val highlightModel: HighlightModel? = null
}
