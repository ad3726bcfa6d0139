/*
 * Kotlin function object that writes one fixed PartnerModel through a MessagingPartnerDAO when a
 * database handler invokes it.
 */
package com.oblera.domain.messaging.database.dao.partner;

import com.oblera.domain.messaging.database.model.PartnerModel;

import kotlin.jvm.functions.Function1;

public final class PartnerUpdateAtomicFunction implements
    Function1<MessagingPartnerDAO, PartnerModel> {

  public PartnerUpdateAtomicFunction(PartnerModel partner) {
    this.partner = partner;
  }

  @Override
  public final PartnerModel invoke(MessagingPartnerDAO messagingPartnerDAO) {
    messagingPartnerDAO.updatePartner(this.partner);
    // Returns the same instance it wrote, not a reloaded copy.
    return this.partner;
  }

  private final PartnerModel partner;
}
