/*
 * A MessagingException subtype that only wraps a cause, which lets callers catch this case
 * separately.
 */
package com.oblera.domain.messaging.exceptions;

import com.oblera.domain.messaging.MessagingException;

public class RemovePendingMessageException extends MessagingException {

	public RemovePendingMessageException(final Throwable throwable) {
		super(throwable);
	}
}
