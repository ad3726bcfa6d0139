package com.oblera.domain.messaging.ui.integration

/**
 * A class that saves [IntegrationRequestAuthorizer] objects for later use
 * The [IntegrationRequestAuthorizer] objects are used to specify credentials required
 * for performing integrations requests that require authorization
 */
class IntegrationRequestAuthorizerProvider(
    private val integrationsRequestAuthorizer: HashMap<String, IntegrationRequestAuthorizer> = HashMap(),
    private var defaultIntegrationRequestAuthorizer: IntegrationRequestAuthorizer? = null) {

    /**
     * Adds an [IntegrationRequestAuthorizer] for a given integration name
     *
     * @param integrationName The integration name
     * @param integrationRequestAuthorizer The object to be saved
     * @return This instance
     */
    fun addIntegrationRequestAuthorizer(integrationName: String,
                                        integrationRequestAuthorizer: IntegrationRequestAuthorizer
                                        ): IntegrationRequestAuthorizerProvider {

        // Replaces any authorizer already stored under this name. It writes into the map given to
        // the constructor, so a caller-supplied map sees the addition.
        integrationsRequestAuthorizer[integrationName] = integrationRequestAuthorizer
        // Returning this lets registrations be chained.
        return this
    }

    /**
     * Gets the correct [IntegrationRequestAuthorizer] for a given integration.
     * The priority is
     * 1) [IntegrationRequestAuthorizer] specifically added for the given [integrationName]
     * 2) [IntegrationRequestAuthorizer] set as the default for any unspecified integration
     * 3) A null value if neither is present
     *
     * @param integrationName The name of the integration we need [IntegrationRequestAuthorizer] to
     * @return The [IntegrationRequestAuthorizer] specified or the default value or null if none provided
     */
    fun getRequestAuthorizer(integrationName: String?): IntegrationRequestAuthorizer? {
        // Only non-null names can be registered, so a null name always falls through to the
        // default.
        return integrationsRequestAuthorizer[integrationName] ?: defaultIntegrationRequestAuthorizer
    }

    /**
     * Sets an [IntegrationRequestAuthorizer] to be used for any integration
     *
     * @param integrationRequestAuthorizer The [IntegrationRequestAuthorizer] to be used
     * @return This instance
     */
    fun setDefaultIntegrationRequestAuthorizer(integrationRequestAuthorizer: IntegrationRequestAuthorizer): IntegrationRequestAuthorizerProvider {

        // Replaces any earlier default. The parameter is non-null, so once set, the default never
        // returns to null through this class.
        defaultIntegrationRequestAuthorizer = integrationRequestAuthorizer
        return this

    }
}
