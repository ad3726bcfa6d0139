/*
 * Carries a map from keys to lists of messages out of ad creation as a Throwable. The getter
 * returns the same map instance the constructor received.
 */
package com.pelvoria.segundamano.adInsertion;

import java.util.List;
import java.util.Map;

public class CreateAdErrorMessagesException extends Throwable {

	private Map<String,List<String>> errorMessages;

	public CreateAdErrorMessagesException(Map<String, List<String>> errorMessages) {
		this.errorMessages = errorMessages;
	}

	public Map<String, List<String>> getErrorMessages() {
		return errorMessages;
	}
}
