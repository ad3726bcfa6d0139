/*
 * Sends a chat message as a chain of Rx Singles. It first checks that the conversation exists or
 * initialises its messages, then generates the message model, marks it as sending, uploads any
 * attached file and hands the message to MessagingAgent. The full execute overload lets a caller
 * build a SendMessageEvent from the generated model, and that event is returned alongside the sent
 * result. executeAfterDatabase can also be called on its own for a model that is already stored.
 */
package com.oblera.domain.messaging.usecases

import com.oblera.domain.messaging.FileAgent
import com.oblera.domain.messaging.MessagingAgent
import com.oblera.domain.messaging.action.SchedulersTransformer
import com.oblera.domain.messaging.actions.DoesConversationExist
import com.oblera.domain.messaging.actions.GenerateMessage
import com.oblera.domain.messaging.base.Optional
import com.oblera.domain.messaging.database.dao.message.UpdateMessageDAO
import com.oblera.domain.messaging.database.model.MessageModel
import com.oblera.domain.messaging.model.CreateConversationData
import com.oblera.domain.messaging.repositories.source.ConversationRequest
import com.oblera.domain.messaging.tracking.events.SendMessageEvent
import com.oblera.domain.messaging.utils.Mockable
import io.reactivex.Single
import java.io.File

@Mockable
class SendMessage constructor(

    val messagingAgent: MessagingAgent,
    val fileAgent: FileAgent,
    val generateMessage: GenerateMessage,
    val updateMessageDAO: UpdateMessageDAO,

    private val transformer: SchedulersTransformer,
    private val doesConversationExist: DoesConversationExist
) {

  /**
   * Before sending a message, need to assure database has been updated
   */
  fun execute(
      message: String,
      file: File?,
      request: ConversationRequest,
      createConversationData: CreateConversationData?,
      afterGenerateMessage: ((Optional<MessageModel>) -> SendMessageEvent)? = null
  )
      : Single<Pair<Optional<MessageModel>, SendMessageEvent?>> =
      doesConversationExist.execute(request).flatMap {
        // Both Singles passed to doIf are built before doIf picks one based on the existence
        // result, and the next step ignores the value that comes out.
        it.doIf(
            Single.just(true),
            messagingAgent.initialiseConversationMessages(request)
        )
      }.flatMap {
        generateMessage.execute(
            messageText = message, file = file, request = request, createNew = createConversationData
        ).flatMap {
          // the callback runs before the message is handed on for sending
          val event = afterGenerateMessage?.invoke(it)
          // On this path subject is always null, and the callback's event is paired with whatever
          // Optional the send chain emits.
          executeAfterDatabase(optional = it, request = request, subject = null).map { opt -> Pair(opt, event) }
        }
      }


  fun executeAfterDatabase(
      messageModel: MessageModel,
      request: ConversationRequest,
      subject: String? = null
  ): Single<Optional<MessageModel>> =
      executeAfterDatabase(Optional.of(messageModel), request, subject)

  /**
   * The message model may not be null. Status must be non-sending.
   */
  fun executeAfterDatabase(
      optional: Optional<MessageModel>,
      request: ConversationRequest,
      subject: String?
  )
      : Single<Optional<MessageModel>> =
      transformer.execute(
          optional.filter { it.isNonSending() }
              .toSingle()
      )
          .map {
            // The status is set on the model and saved with markAsSending before the upload
            // starts, so the model is already stored as sending while the file uploads.
            it.map {
              it.setStatusSending()
              updateMessageDAO.markAsSending(it)
              it
            }
          }
          .flatMap {
            it.flatMapOptionalSingleIfPresent {
              fileAgent.uploadFile(it)
                  .flatMap {
                    // sendMessage receives the model from the Optional emitted by uploadFile, not
                    // the one from before the upload.
                    it.flatMapOptionalSingleIfPresent {
                      messagingAgent.sendMessage(
                          message = it,
                          request = request,
                          subject = subject) }
                  }
            }
          }

  /**
   * Convenience method if no callback function is required
   */
  fun execute(
      message: String,
      file: File?,
      conversationId: String) =
      execute(message, file, ConversationRequest(conversationId), null)
          .map { it.first }
}
