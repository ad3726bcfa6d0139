/*
 * Turns a throwable into a UiError. Subclasses map it in createConcreteError, and a null result
 * falls back to a plain new UiError.
 */
package com.oblera.domain.messaging.ui.base.error;

public abstract class ErrorFactory {

    public UiError create(Throwable throwable) {
        final UiError UiError = createConcreteError(throwable);
        if (UiError == null) {
            return createGenericViewError();
        } else {
            return UiError;
        }
    }

    private UiError createGenericViewError() {
        return new UiError();
    }

    protected abstract UiError createConcreteError(Throwable throwable);
}
