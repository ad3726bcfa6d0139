/*
 * Records which area each integration name is assigned to. Because add moves a name, the name sits
 * in at most one area's list, and both query methods rely on that.
 */
package com.oblera.domain.messaging.ui.integration

class IntegrationAreaMapper {

    private val map = HashMap<Int, ArrayList<String>>()

    fun isEmpty(): Boolean = map.isEmpty()

    fun add(@IntegrationArea area: Int, integrationName: String) {

        for((_, integrationNameList) in map) {

            integrationNameList.remove(integrationName)
        }
        if (map.containsKey(area))
            map[area]!!.add(integrationName)
        else map[area] = arrayListOf(integrationName)
    }

    fun isNotConfiguredToDifferentArea(@IntegrationArea area: Int, name: String): Boolean {

        // Returns true for a name that is in no list, or only in the list for the given area. An
        // empty map also yields true.
        var result = true
        for ((key, integrationNameList) in map) {

            if ((result && integrationNameList.contains(name)) && key != area)
                result = false
        }
        return result
    }

    fun isConfiguredArea(@IntegrationArea area: Int, name: String): Boolean =
        map[area]?.contains(name) ?: false

}
