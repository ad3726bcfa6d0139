/*
 * Function object holding one PartnerModel; invoking it with a MessagingPartnerDAO updates that
 * partner and hands it back.
 */
package com.oblera.domain.messaging.database.dao.partner;

import com.oblera.domain.messaging.database.model.PartnerModel;

import kotlin.jvm.functions.Function1;

public final class PartnerUpdateSingleFunction implements
    Function1<MessagingPartnerDAO, PartnerModel> {

  public PartnerUpdateSingleFunction(PartnerModel partner) {
    this.partner = partner;
  }

  @Override
  public final PartnerModel invoke(MessagingPartnerDAO messagingPartnerDAO) {
    // Any exception from the update propagates to the caller of invoke.
    messagingPartnerDAO.updatePartner(this.partner);
    return this.partner;
  }

  private final PartnerModel partner;
}
