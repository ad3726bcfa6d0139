package com.pelvoria.segundamano.comcenter.views;

import com.oblera.domain.messaging.MessagingObjectLocator;
import com.oblera.domain.messaging.notifications.gcm.RegistrationIntentService;

public class ComCenterRegistrationIntentService extends RegistrationIntentService {
	@Override
	protected MessagingObjectLocator provideObjectLocator() {
		// Passes the application context so the shared locator does not hold the service.
		return ComCenterObjectLocator.getInstance(getApplicationContext());
	}
}
