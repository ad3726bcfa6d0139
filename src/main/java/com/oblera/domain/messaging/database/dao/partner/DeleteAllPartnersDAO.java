/*
 * Builds a DAO that clears all partners through a SingleDatabaseHandler and reports completion as
 * a Single.
 */
package com.oblera.domain.messaging.database.dao.partner;

import com.oblera.domain.messaging.base.Optional;
import com.oblera.domain.messaging.database.dao.SingleDatabaseHandler;

import io.reactivex.Single;

/**
 * This DAO is responsible for deleting partner data.
 */
public abstract class DeleteAllPartnersDAO {
  public static DeleteAllPartnersDAO create(SingleDatabaseHandler singleDatabaseHandler) {
    return new AutoValue_DeleteAllPartnersDAO(singleDatabaseHandler);
  }

  /**
   * Delete all Partners.
   */
  public Single<Optional<Boolean>> execute() {
    // defer postpones the handler call until subscription, and the map drops whatever the delete
    // yields, emitting Optional.of(true) for every success.
    return Single.defer(() -> singleDatabaseHandler().executePartner(
        MessagingPartnerDAO::deleteAllPartners)
        .map(partner -> Optional.of(true)));
  }

  abstract SingleDatabaseHandler singleDatabaseHandler();
}
