/*
 * Adds no behaviour to MessagingRequestInterceptor; it only narrows the accepted session provider
 * to ImmutableSessionProvider.
 */
package com.oblera.domain.messaging.repositories.source;

public class ImmutableMessagingRequestInterceptor extends MessagingRequestInterceptor {

    public ImmutableMessagingRequestInterceptor(ImmutableSessionProvider sessionProvider,
        String headerName, String valuePrefix) {
        super(sessionProvider, headerName, valuePrefix);
    }
}
