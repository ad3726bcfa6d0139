/*
 * Converts API integration contexts into IntegrationContext models, keeping input order. It drops
 * entries that are completed or fail the isNotNull check on integrationName. Each remaining
 * entry's action results become IntegrationAction objects tagged with that entry's
 * integrationName, and a null input list yields an empty list.
 */
package com.oblera.domain.messaging.repositories.mapper

import com.oblera.domain.messaging.model.IntegrationAction
import com.oblera.domain.messaging.model.IntegrationContext
import com.oblera.domain.messaging.repositories.model.api.IntegrationContextApiResult
import com.oblera.domain.messaging.utils.isNotNull

class IntegrationContextApiMapper {

    fun apply(apiList: List<IntegrationContextApiResult>?): List<IntegrationContext> {

        var integrationContextList: List<IntegrationContext>

        apiList?.let {
            val filteredApiList = ArrayList<IntegrationContextApiResult>()
            for (item: IntegrationContextApiResult in it) {
                // Both conditions must hold. An item whose isNotCompleted is false is skipped even
                // when it has an integrationName.
                if (item.isNotCompleted && isNotNull(item.integrationName)) {
                    filteredApiList.add(item)
                }
            }
            // Capacity is preset to the filtered count, and order is preserved: with inputs A
            // (completed), B (open) and C (open), the output is [B, C].
            integrationContextList = filteredApiList.mapTo(ArrayList<IntegrationContext>(filteredApiList.size)) { integrationContextApiResultItem ->

                val actionList = ArrayList<IntegrationAction>()

                // An entry with no action results still produces a context, just with an empty
                // action list; it is not dropped.
                if (integrationContextApiResultItem.actionApiResults.isNotEmpty()) {
                    integrationContextApiResultItem.actionApiResults.forEach { actionApiResult ->
                        actionList.add(IntegrationAction.create(actionApiResult.label, actionApiResult.href,
                                        integrationContextApiResultItem.integrationName))

                    }
                }

                IntegrationContext(integrationContextApiResultItem.integrationName, actionList)
            }

        } ?: run {
            // Reached only when apiList is null. The let block ends in an assignment, so it
            // returns Unit rather than null, and the elvis branch never runs for a non-null list.
            integrationContextList = emptyList()
        }

        return integrationContextList
    }

}
