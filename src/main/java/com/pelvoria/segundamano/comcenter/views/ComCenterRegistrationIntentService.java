/*
 * Supplies the inherited registration service with its object locator, read from
 * MessagingUI.INSTANCE each time provideObjectLocator is called.
 */
package com.pelvoria.segundamano.comcenter.views;

import com.oblera.domain.messaging.ui.MessagingUI;
import com.oblera.domain.messaging.ui.MessagingUIObjectLocator;
import com.oblera.domain.messaging.notifications.gcm.RegistrationIntentService;

public class ComCenterRegistrationIntentService extends RegistrationIntentService {
	@Override
	protected MessagingUIObjectLocator provideObjectLocator() {
		// The application-wide ComCenterObjectLocator that the application hands to MessagingUI.
		return MessagingUI.INSTANCE.getObjectLocator();
	}
}
