package com.oblera.domain.messaging

import com.oblera.domain.messaging.base.Optional
import com.oblera.domain.messaging.base.session.AuthenticatedAgent
import com.oblera.domain.messaging.database.dao.conversation.GetConversationDAO
import com.oblera.domain.messaging.database.dao.message.GetMessageDAO
import com.oblera.domain.messaging.database.model.MessageModel
import com.oblera.domain.messaging.repositories.repository.InboxRepository
import com.oblera.domain.messaging.repositories.repository.MessagesRepository
import com.oblera.domain.messaging.repositories.source.ConversationRequest
import com.oblera.domain.messaging.repositories.source.ConversationRequestExtractor
import com.oblera.domain.messaging.repositories.source.OptionalExtractorCallback
import com.oblera.domain.messaging.repositories.source.SingleOptionalExtractorCallback
import com.oblera.domain.messaging.repositories.source.message.request.GetNewMessagesRequest
import com.oblera.domain.messaging.repositories.source.message.request.GetPreviousMessageRequest
import com.oblera.domain.messaging.repositories.source.message.request.InitialiseWithConversationIdRequest
import com.oblera.domain.messaging.repositories.source.message.request.InitialiseWithConversationInfoRequest
import com.oblera.domain.messaging.usecases.CloseSession
import com.oblera.domain.messaging.utils.emptySingleOptional
import com.oblera.domain.messaging.utils.optional
import com.oblera.domain.messaging.utils.Mockable

import io.reactivex.Observable
import io.reactivex.Single

import timber.log.Timber

/**
 * Interactor between a high level layer (e.g. view) and repositories.
 */
@Mockable
open class MessagingAgent(
		internal val conversationDAO: GetConversationDAO,
		internal val inboxRepository: InboxRepository,
		internal val messagesRepository: MessagesRepository,
		internal val authenticatedAgent: AuthenticatedAgent,
		internal val extractor: ConversationRequestExtractor,
		private val messageDAO: GetMessageDAO)  : CloseSession {

	override fun closeSession() {
		// Closing the session clears only the messages repository. The inbox repository and the
		// DAOs are left as they are.
		messagesRepository.clear()
	}

	// ****************************************************************************************************************
	// DELETE
	// ****************************************************************************************************************

	fun deleteConversation(conversationRequest: ConversationRequest, bulkRequestId: String?): Observable<Boolean> {
		// The caller sees only the success flag of the delete response.
		return authenticatedAgent.executeWithSession { sessionDTO ->
			inboxRepository
					.deleteConversation(sessionDTO.id, conversationRequest, bulkRequestId)
					.map { it.isSuccess }
		}
	}

	fun deleteMessage(messageId: Long) = messagesRepository.deleteMessage(messageId)

	// ****************************************************************************************************************
	// GET
	// ****************************************************************************************************************

	fun getIdleMessages(request: ConversationRequest) = messagesRepository.getIdleMessages(request)

	fun getMessagesFromDatabase(request: ConversationRequest) = messagesRepository.getMessagesFromDatabase(request)

	/**
	 * Request new messages from the server
	 *
	 * @param conversationId The conversation server id.
	 * @param lastMessageId  The server id of the last message received locally.
	 * @return a single that emits true once the request has completed
	 */
	fun getNewMessages(conversationId: String, lastMessageId: String): Single<Boolean> {
		// The repository result is discarded, so success always maps to true. Errors still reach
		// the subscriber.
		return authenticatedAgent
				.executeSingleWithSession { sessionDTO ->
					messagesRepository
							.getMessages(GetNewMessagesRequest(conversationId, lastMessageId, sessionDTO.id))
				}.map { true }
	}

	/**
	 * Try to load previous messages for a conversation id, looking at if there is any message that is flagged as loadPrevious
	 *
	 * @param conversationId      The conversation id.
	 * @param localConversationId The local conversation id.
	 * @return the result of the request, or true if there is nothing to load
	 */
	fun getPreviousMessages(conversationId: String, localConversationId: Long): Single<Boolean> = messageDAO
			.executeSingle(localConversationId)
			.flatMap { localMessage ->
				localMessage
						.filter { it.loadPrevious && it.hasServerId() }
						.orNull
						?.let {
							// A request goes out only when the local message is flagged
							// `loadPrevious` and has a server id. Otherwise the Single emits true
							// without touching the network or the session.
							authenticatedAgent
									.executeSingleWithSession { sessionDTO ->
										val previousMessageId = it.messageServerId!!
										messagesRepository.getMessages(GetPreviousMessageRequest(sessionDTO.id, conversationId, previousMessageId))
									} }
						?: Single.just(true)
			}


	/**
	 * Initialise conversation messages.
	 *
	 * @param request  The conversationRequest.
	 * @return the result of the request, or false if the conversationRequest could not be resolved
	 */
	fun initialiseConversationMessages(request: ConversationRequest): Single<Boolean> = authenticatedAgent
			.executeSingleWithSession { sessionDTO ->
				extractor
						.execute(request,
								OptionalExtractorCallback.create(
										{ conversationServerId -> Optional.of(InitialiseWithConversationIdRequest(conversationServerId, sessionDTO.id)) },
										{ itemType, itemId, partnerId -> Optional.of(InitialiseWithConversationInfoRequest(itemType, itemId, partnerId, sessionDTO.id)) }))
						.flatMapIfPresent(Single.just(false)) { messagesRepository.getMessages(it) }
			}

	/**
	 * Mark all the non-own messages in a conversation as read.
	 * @param conversationId The server id of the conversation from where we want to mark the messages as read.
	 *
	 * @return the observable returned by the messages repository
	 */
	fun markConversationAsRead(conversationId: String): Observable<Boolean> {
		return authenticatedAgent
				.executeWithSession { sessionDTO ->
					messagesRepository.markConversationAsRead(sessionDTO.id, conversationId)
				}
	}

	// ****************************************************************************************************************
	// UPDATE
	// ****************************************************************************************************************

	/**
	 * Marks a message as read on server side.
	 *
	 * @param request   The conversationRequest.
	 * @param messageId The message server id.
	 * @return the result of the request, empty if the conversation has no server id
	 */
	fun markMessageAsRead(request: ConversationRequest, messageId: String): Single<Optional<Boolean>> {
		// If the request carries a conversation server id, it is used directly. Otherwise the
		// conversation is looked up locally by item type, item id and partner, and the message is
		// marked only if that conversation already has a server id. A conversation never synced to
		// the server gives an empty Optional.
		return authenticatedAgent
				.executeSingleWithSession { sessionDTO ->
					extractor
							.execute(request,
									SingleOptionalExtractorCallback.create(
											{ conversationServerId ->
												messagesRepository
														.markMessageAsRead(sessionDTO.id, conversationServerId, messageId)
														.map { Optional.of(it) }
											},
											{ _, _, _ ->
												conversationDAO.executeSingle(request).flatMap { optConversation ->
													optConversation
															.filter { it.hasConversationId() }
															.flatMapOptionalSingleIfPresent { conv ->
																messagesRepository
																		.markMessageAsRead(sessionDTO.id, conv.conversationServerId!!, messageId)
																		.map { optional(it) }
															}
												}
											}))

				}
	}

	fun sendMessage(message: MessageModel, request: ConversationRequest, subject: String?): Single<Optional<MessageModel>> {
		// The checks run in order, so a request that has both a conversation id and item/partner
		// info is sent as a reply, not as a new conversation.
		return when {
			// After the reply succeeds, the inbox list is refreshed and its result is dropped in
			// favour of the reply's model. If that refresh fails, the whole send fails even though
			// the reply was accepted.
			request.hasConversationId ->
				authenticatedAgent.executeSingleWithSession { sessionDTO ->
					messagesRepository
							.replyMessage(sessionDTO.id, message, request.conversationId!!)
							.flatMap { messageModel ->
								// update inbox
								inboxRepository.getNewConversationList(sessionDTO.id)
										.flatMap { Single.just(messageModel) }
							}
				}

			// With no conversation id yet, the first message creates the conversation, and
			// `subject` is only used on this path.
			request.hasItemTypeItemIdAndPartnerId ->
				authenticatedAgent.executeSingleWithSession { sessionDTO ->
					inboxRepository.createConversation(sessionDTO.id, message, request, subject)
				}
			else -> {
				// With neither a conversation id nor item/partner info, nothing is sent. The
				// caller gets an empty Optional, not an error.
				Timber.e("Attempt to send a message $message with invalid conversationRequest: $request")
				emptySingleOptional()
			}
		}
	}


	fun updateAttachmentStatus(messageId: Long, status: Int)  = messagesRepository.updateAttachmentStatus(messageId, status)

	fun updateAttachmentStatusWithErrorPermissionAsIdle(): Single<Optional<Int>> = messagesRepository.updateAttachmentStatusWithErrorPermissionAsIdle()

}
