/*
 * Tells the inherited instance-ID listener service which registration service to use, by returning
 * ComCenterRegistrationIntentService.
 */
package com.pelvoria.segundamano.comcenter.views;

import com.oblera.domain.messaging.notifications.gcm.MessagingInstanceIdListenerService;
import com.oblera.domain.messaging.notifications.gcm.RegistrationIntentService;

public class ComCenterInstanceIdListenerService extends MessagingInstanceIdListenerService {
    @Override
    protected Class<? extends RegistrationIntentService> provideRegistrationService() {
        return ComCenterRegistrationIntentService.class;
    }
}
