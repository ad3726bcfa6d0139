/*
 * Kotlin extensions: one lets a presenter wait for a published conversation request, and the
 * others expose a view holder's context.
 */
package unnamed

import android.content.Context

import androidx.recyclerview.widget.RecyclerView

import com.oblera.domain.messaging.actions.ConversationRequestPublisher
import com.oblera.domain.messaging.repositories.source.ConversationRequest
import com.oblera.domain.messaging.ui.base.Presenter
import com.oblera.domain.messaging.ui.base.executeUseCase
import com.oblera.domain.messaging.utils.isNull

/**
 * Subscribes only when request is null, passing each emitted request to function; a non-null
 * request is left for the caller to handle.
 */
fun <T: Presenter.Ui> Presenter<T>.attachToConversationRequestPublisher(
    conversationRequestPublisher: ConversationRequestPublisher,
    request: ConversationRequest?,
    function: (ConversationRequest) -> Unit
) {
    if (request.isNull()) {
        executeUseCase(conversationRequestPublisher.conversationRequest()) { function(it) }
    }
}

val RecyclerView.ViewHolder.itemContext: Context
    get() {
        return itemView.context
    }

/**
 * The JVM name avoids a clash with the property getter, which also compiles to getItemContext.
 */
@JvmName("itemContextOf")
fun RecyclerView.ViewHolder.getItemContext(): Context = itemContext
