/*
 * Turns a location carried by an intent into an outgoing LOCATION message stored in the database.
 * It extracts the location, packs its coordinates, address and name into string attributes,
 * resolves the conversation through ConversationExtractor, and inserts a generated message for it.
 * The result is an empty Optional when the intent holds no location.
 */
package com.oblera.domain.messaging.ui.actions

import android.content.Intent
import com.oblera.domain.messaging.action.ConversationExtractor
import com.oblera.domain.messaging.action.GenerateNewMessageTimestampId
import com.oblera.domain.messaging.base.Optional
import com.oblera.domain.messaging.database.dao.message.InsertMessageDAO
import com.oblera.domain.messaging.database.model.MessageModel
import com.oblera.domain.messaging.model.CreateConversationData
import com.oblera.domain.messaging.repositories.source.ConversationRequest
import com.oblera.domain.messaging.utils.Mockable
import io.reactivex.Single
import java.util.UUID

@Mockable
open class GenerateLocationMessage(private val locationExtractor: LocationExtractor,
                                   private val conversationExtractor: ConversationExtractor,
                                   internal val insertMessageDAO: InsertMessageDAO,
                                   private val generateNewMessageTimestampId: GenerateNewMessageTimestampId) {

    fun execute(intent: Intent?,
                request: ConversationRequest,
                data: CreateConversationData?): Single<Optional<MessageModel>> {
        // A missing location short-circuits before the conversation is resolved or anything is
        // written.
        val locationItem = locationExtractor.execute(intent) ?: return Optional.emptySingle()
        val attributes = HashMap<String, String>()
        // Latitude and longitude are stored as their Double.toString text, so readers of these
        // attributes get strings, not numbers.
        attributes["latitude"] = locationItem.latLng.latitude.toString()
        attributes["longitude"] = locationItem.latLng.longitude.toString()
        attributes["address"] = locationItem.address
        attributes["name"] = locationItem.name
        // The insert is only reached through flatMapOptionalSingleIfPresent on the resolved
        // conversation and uses that conversation's numeric id.
        return conversationExtractor.execute(request, data)
                .flatMap {conversationOptional ->
                    conversationOptional.flatMapOptionalSingleIfPresent { conversation ->
                        insertMessageDAO.executeSingle(generateMessage(conversation.id, attributes))
                    }
                }
    }

    /**
     * Builds an outgoing message, with isDirectionIn false and status 5. Its timestamp id is
     * generated from the conversation id. Each call draws a new random UUID as clientId, so
     * messages built by separate calls get distinct client ids.
     */
    fun generateMessage(conversationId: Long, typeAttributes: Map<String, String>) = MessageModel(
            type = "LOCATION",
            typeAttributes = typeAttributes,
            status = 5,
            timestampFromMessageServerId = generateNewMessageTimestampId.execute(conversationId),
            conversation = conversationId,
            isDirectionIn = false,
            clientId = UUID.randomUUID().toString()
    )
}
