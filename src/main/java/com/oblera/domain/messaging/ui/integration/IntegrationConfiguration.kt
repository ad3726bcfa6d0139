/*
 * Holds the process-wide default area and the name-to-area mapping that IntegrationAreaFilter
 * reads by default.
 */
package com.oblera.domain.messaging.ui.integration

object IntegrationConfiguration {

    @IntegrationArea var defaultArea: Int = 0
        set(value) { field = value }

    val mapper = IntegrationAreaMapper()

    fun add(area: Int, integrationName: String) {
        mapper.add(area, integrationName)
    }
}
