/*
 * Wraps the single credentials object that the mapper reads from.
 */
package com.oblera.domain.messaging.attachment.credentials

class GetCredentialsResponse(val credentials: Credentials)
