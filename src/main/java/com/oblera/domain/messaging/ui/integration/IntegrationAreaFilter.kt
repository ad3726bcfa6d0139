/*
 * Picks which providers appear in an area. It uses the default area and the name-to-area mapping
 * of the shared configuration unless another configuration is passed in.
 */
package com.oblera.domain.messaging.ui.integration

import com.oblera.domain.messaging.model.IntegrationProvider

class IntegrationAreaFilter(
    private val cnf: IntegrationConfiguration = IntegrationConfiguration
) {

    fun filter(list: List<IntegrationProvider>, expectedArea: Int): List<IntegrationProvider> {

        return if (cnf.mapper.isEmpty()) {

            if (cnf.defaultArea == expectedArea) list
            else emptyList()

        } else {

            val result = ArrayList<IntegrationProvider>()

            for (item in list) {

                val integrationName = item.name
                // Example: defaultArea is 5 and "x" is mapped to 7. For area 5, the list [x, y]
                // keeps only y. For area 7, it keeps only x.
                val add = if (cnf.defaultArea == expectedArea) {

                    cnf.mapper.isNotConfiguredToDifferentArea(expectedArea, integrationName)

                } else {

                    cnf.mapper.isConfiguredArea(expectedArea, integrationName)
                }
                if (add) result.add(item)
            }
            result

        }
    }
}
