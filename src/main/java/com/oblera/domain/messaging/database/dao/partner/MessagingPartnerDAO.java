/*
 * Declares the operations on the partners table that other DAOs of the same database reach through
 * it; MessagingConversationDAO_Impl forwards getPartnerAtomic, getPartnerFromConversationId,
 * insertPartner and updatePartner here. Lookups find a partner by its server id string, by a local
 * id, or through a conversation that refers to it, given by that conversation's server id or local
 * id. They come in three forms: a plain PartnerModel, a one-shot Single, and a Flowable.
 */
package com.oblera.domain.messaging.database.dao.partner;

import com.oblera.domain.messaging.database.model.PartnerModel;

import io.reactivex.Flowable;
import io.reactivex.Single;

/**
 * Queries of the `partners` table; MessagingPartnerDAO_Impl holds their SQL.
 */
public abstract class MessagingPartnerDAO {

    public abstract int deleteAllPartners();

    public abstract PartnerModel getPartner(long partnerId);

    public abstract PartnerModel getPartnerAtomic(String userServerId);

    public abstract PartnerModel getPartnerAtomic(String userServerId, long partnerId);

    public abstract Flowable<PartnerModel> getPartnerFlowable(String userServerId);

    public abstract Flowable<PartnerModel> getPartnerFlowableFromConversationId(String conversationId);

    public abstract PartnerModel getPartnerFromConversationId(String conversationId);

    public abstract Flowable<PartnerModel> getPartnerFromConversationId(long conversationId);

    public abstract PartnerModel getPartnerFromPartnerId(String userServerId);

    public abstract Single<PartnerModel> getPartnerSingle(String userServerId);

    public abstract Single<PartnerModel> getPartnerSingleFromConversationId(String conversationId);

    public abstract Single<PartnerModel> getPartnerSingleFromLocalDatabaseId(long conversationId);

    public abstract Single<PartnerModel> getPartnerSingleFromPartnerId(String externalId);

    public abstract long insertPartner(PartnerModel newPartner);

    public abstract int markAsBlocked(String userServerId, boolean isBlocked);

    public abstract int updatePartner(PartnerModel partner);
}
