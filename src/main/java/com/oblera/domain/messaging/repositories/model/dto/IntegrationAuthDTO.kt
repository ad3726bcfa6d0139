/*
 * Holds a single flow URL string returned for an integration authorization.
 */
package com.oblera.domain.messaging.repositories.model.dto

class IntegrationAuthDTO(val flowUrl: String)
