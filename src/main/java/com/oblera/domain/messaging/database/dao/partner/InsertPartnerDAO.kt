/*
 * Inserts a partner and reads the stored row back, through either the atomic handler or the single
 * handler.
 */
package com.oblera.domain.messaging.database.dao.partner

import com.oblera.domain.messaging.base.Optional
import com.oblera.domain.messaging.database.dao.AtomicDatabaseHandler
import com.oblera.domain.messaging.database.dao.SingleDatabaseHandler
import com.oblera.domain.messaging.database.model.PartnerModel

import io.reactivex.Single

class InsertPartnerDAO(
    val atomicDatabaseHandler: AtomicDatabaseHandler,
    val singleDatabaseHandler: SingleDatabaseHandler
) {

    fun executeAtomic(partnerModel: PartnerModel): Optional<PartnerModel> {
        return atomicDatabaseHandler.executePartner {
            // The value from insertPartner is the key for getPartner, and the !! throws a
            // NullPointerException if that read returns null.
            it.getPartner(it.insertPartner(partnerModel))!!
        }
    }

    fun executeSingle(partnerModel: PartnerModel): Single<Optional<PartnerModel>> {
        return singleDatabaseHandler.executePartner {
            it.getPartner(it.insertPartner(partnerModel))!!
        }
    }
}
