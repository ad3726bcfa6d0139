/*
 * Finds the stored conversation for a request or, when none exists, creates one along with the
 * data it depends on. Creation runs in a fixed order: the local user is updated from the optional
 * creation data, then the partner is refreshed or inserted, and only a present partner leads to
 * inserting the conversation. An empty Optional, not an error, signals that nothing was found or
 * created.
 */
package com.oblera.domain.messaging.action

import com.oblera.domain.messaging.base.Optional
import com.oblera.domain.messaging.database.dao.conversation.GetConversationDAO
import com.oblera.domain.messaging.database.dao.conversation.InsertConversationDAO
import com.oblera.domain.messaging.database.dao.partner.GetPartnerDAO
import com.oblera.domain.messaging.database.dao.partner.InsertPartnerDAO
import com.oblera.domain.messaging.database.dao.partner.UpdatePartnerDAO
import com.oblera.domain.messaging.database.dao.user.GetUserDAO
import com.oblera.domain.messaging.database.dao.user.UpdateUserDAO
import com.oblera.domain.messaging.database.model.ConversationModel
import com.oblera.domain.messaging.database.model.PartnerModel
import com.oblera.domain.messaging.database.model.UserModel
import com.oblera.domain.messaging.model.CreateConversationData
import com.oblera.domain.messaging.repositories.source.ConversationRequest
import com.oblera.domain.messaging.utils.Mockable
import com.oblera.domain.messaging.utils.isNotNull
import com.oblera.domain.messaging.utils.requireNonNull
import java.util.Objects.requireNonNull
import io.reactivex.Single

@Mockable
open class ConversationExtractor(
        private val conversationDAO: GetConversationDAO,
        private val insertPartnerDAO: InsertPartnerDAO,
        private val insertConversationDAO: InsertConversationDAO,
        private val partnerDAO: GetPartnerDAO,
        private val updatePartnerDAO: UpdatePartnerDAO,
        private val updateUserDAO: UpdateUserDAO,
        private val userDAO: GetUserDAO) {

    /**
     * The Optional from updateUserInfo is discarded, so it only gates the partner step, and an
     * empty partner ends in an empty result.
     */
    fun execute(request: ConversationRequest, data: CreateConversationData?): Single<Optional<ConversationModel>> {
        // An existing conversation is returned unchanged; when
        // request.hasNoItemTypeItemIdAndPartnerId is set, the result is empty and nothing is
        // written.
        return conversationDAO.executeSingle(request).flatMap { conversationModel ->
            conversationModel.doIf(ifIsPresent = { Single.just(conversationModel) },
                    ifIsNotPresent = {
                        if (request.hasNoItemTypeItemIdAndPartnerId) Optional.emptySingle<ConversationModel>()
                        else updateUserInfo(data).flatMap { generatePartner(request, data) }.flatMap { partnerModel ->
                            partnerModel.flatMapOptionalSingleIfPresent { model -> generateConversation(model, request) }
                        }
                    })
        }
    }

    /**
     * Requires itemType and itemId on the request; the partner supplies partnerId, and the
     * request's conversationId, possibly null, becomes the server id before insertion.
     */
    internal fun generateConversation(partner: PartnerModel, request: ConversationRequest): Single<Optional<ConversationModel>> {
        requireNonNull(request.itemType,
                "Attempt to create a new conversation with null itemType")
        requireNonNull(request.itemId,
                "Attempt to create a new conversation with null itemId")

        val conversationModel = ConversationModel(request.itemId!!, request.itemType!!)

        conversationModel.partnerId = partner.id

        conversationModel.conversationServerId = request.conversationId

        // A conversation that already has a server id moves from status 2 back to 0
        if (isNotNull(conversationModel.conversationServerId)
                && conversationModel.initializedStatus == 2) {
            conversationModel.initializedStatus = 0
        }

        return insertConversationDAO.executeSingle(conversationModel)
    }

    /**
     * For an existing partner, non-null name and profile URL from the creation data overwrite the
     * stored values before it is saved; other fields are kept.
     */
    internal fun generatePartner(conversationRequest: ConversationRequest, createConversationData: CreateConversationData?): Single<Optional<PartnerModel>> {
        // A missing partner is inserted from the creation data when present, else from the id
        // alone; request.partnerId must then be non-null or !! throws.
        return partnerDAO
                .executeAtomic(conversationRequest)
                .doIf(ifIsPresent = { partner ->
                    if (createConversationData != null && createConversationData.partner != null) {
                        val tPartner = createConversationData.partner
                        tPartner.name?.let { partner.name = it }
                        tPartner.profileUrl?.let { partner.profilePictureUrl = it }
                        updatePartnerDAO.executeAtomic(partner)
                    }
                    updatePartnerDAO.executeSingle(partner)
                },
                        ifIsNotPresent = {
                            insertPartnerDAO.executeSingle(
                                    if (isNotNull(createConversationData))
                                        PartnerModel(createConversationData!!.partner, conversationRequest.partnerId!!)
                                    else PartnerModel(conversationRequest.partnerId!!))
                        })
    }

    /**
     * Reads the stored user synchronously; without incoming user data, it is returned as is.
     */
    internal fun updateUserInfo(data: CreateConversationData?): Single<Optional<UserModel>> {
        val userModel = userDAO.executeAtomic()

        if (data?.user != null) {
            val userData = data.user

            var mUserModel: UserModel? = userModel.orNull
            // With no stored user, a model built from the incoming data is still saved through the
            // update DAO.
            if (mUserModel == null) {
                mUserModel = UserModel(data.user)
            }

            // Only non-null incoming fields replace stored ones, so absent values never clear
            // existing data.
            userData.name?.let { mUserModel.name = it }
            userData.receiveEmail?.let {
                mUserModel.receiveEmail = it
            }
            userData.profileUrl?.let { mUserModel.profilePictureUrl = it }

            // If the update DAO returns null, the user as read before the edits is returned
            // instead.
            return updateUserDAO.executeSingle(mUserModel) ?: return userModel.toSingle()
        }
        return userModel.toSingle()
    }
}
