/*
 * Gson shape of the integration auth answer, which holds only the flow URL.
 */
package com.oblera.domain.messaging.repositories.model.api

import com.google.gson.annotations.SerializedName

class IntegrationAuthApiResult(@SerializedName("flowUrl") val flowUrl: String)
