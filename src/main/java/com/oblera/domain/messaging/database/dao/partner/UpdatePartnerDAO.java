package com.oblera.domain.messaging.database.dao.partner;

import com.oblera.domain.messaging.base.Optional;
import com.oblera.domain.messaging.database.dao.AtomicDatabaseHandler;
import com.oblera.domain.messaging.database.dao.SingleDatabaseHandler;
import com.oblera.domain.messaging.database.model.PartnerModel;

import io.reactivex.Single;

/**
 * This DAO is responsible for persisting partner data.
 */
public abstract class UpdatePartnerDAO {
  public static UpdatePartnerDAO create(AtomicDatabaseHandler atomicDatabaseHandler,
      SingleDatabaseHandler singleDatabaseHandler) {
    return new AutoValue_UpdatePartnerDAO(atomicDatabaseHandler, singleDatabaseHandler);
  }

  /**
   * Updates a {@link PartnerModel} and returns the updated entity within an {@link Optional}.
   */
  public Optional<PartnerModel> executeAtomic(PartnerModel partner) {
    // Runs through the atomic handler. The function returns the same partner instance it was
    // given, not a row read back.
    return atomicDatabaseHandler().executePartner(new PartnerUpdateAtomicFunction(partner));
  }

  /**
   * Updates a {@link PartnerModel} and returns the updated entity within a {@link Single}.
   *
   * @see UpdatePartnerDAO#executeAtomic(PartnerModel).
   */
  public Single<Optional<PartnerModel>> executeSingle(PartnerModel partner) {
    // Same update through the single handler, so the result arrives as a Single.
    return singleDatabaseHandler().executePartner(new PartnerUpdateSingleFunction(partner));
  }

  /**
   * The handler's return value is ignored, so callers get no signal whether any row changed.
   */
  public void markAsBlocked(String partnerId, boolean block) {
    atomicDatabaseHandler().executePartner(dao -> dao.markAsBlocked(partnerId, block));
  }

  abstract AtomicDatabaseHandler atomicDatabaseHandler();

  abstract SingleDatabaseHandler singleDatabaseHandler();
}
