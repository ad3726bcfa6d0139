/*
 * Exposes partner lookups by partner id, conversation id, request or local database id, each
 * delegating straight to the held PartnerRepository and returning its reactive stream unchanged.
 * Instances come from the create factories, which wrap the repository and an ExecutionContext in
 * the generated value class.
 */
package com.oblera.domain.messaging;

import com.oblera.domain.messaging.base.ExecutionContext;
import com.oblera.domain.messaging.base.Optional;
import com.oblera.domain.messaging.database.model.PartnerModel;
import com.oblera.domain.messaging.repositories.repository.PartnerRepository;
import com.oblera.domain.messaging.repositories.source.ConversationRequest;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Single;

public abstract class PartnerAgent {

    /**
     * Public entry point that supplies the context from ExecutionContext.Companion.createIo().
     */
    public static PartnerAgent create(PartnerRepository repository) {
        return create(repository, ExecutionContext.Companion.createIo());
    }

    /**
     * Package-private overload lets same-package callers pass their own context.
     */
    static PartnerAgent create(PartnerRepository repository, ExecutionContext executionContext) {
        return new AutoValue_PartnerAgent(repository, executionContext);
    }

    abstract ExecutionContext executionContext();

    abstract PartnerRepository partnerRepository();

    public Flowable<Optional<PartnerModel>> getPartner(String partnerId) {
        return partnerRepository().getPartner(partnerId);
    }

    /**
     * Long and String conversation ids take separate repository paths, returning Flowable and
     * Observable respectively.
     */
    public Flowable<Optional<PartnerModel>> getPartnerFromConversationId(long conversationId) {
        return partnerRepository().getPartnerFromConversationId(conversationId);
    }

    public Observable<Optional<PartnerModel>> getPartnerFromConversationId(String conversationId) {
        return partnerRepository().getPartnerFromConversationId(conversationId);
    }

    public Single<Optional<PartnerModel>> getSinglePartner(ConversationRequest request) {
        return partnerRepository().getSinglePartner(request);
    }

    public Single<Optional<PartnerModel>> getSinglePartnerFromLocalDatabaseId(long partnerId) {
        return partnerRepository().getSinglePartnerFromLocalDatabaseId(partnerId);
    }
}
