package com.oblera.domain.messaging.ui.integration

/**
 * IntegrationRequestAuthorizerProvider looks up implementations per integration name.
 */
interface IntegrationRequestAuthorizer {

    /**
    * Applies an authentication to the given request.
    **/
    fun authorizeRequest(request: String): String

    /**
    * Any additional headers that need to be submitted with the request.
    */
    fun additionalHttpHeaders(): Map<String, String>
}
