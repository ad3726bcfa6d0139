package com.oblera.baseui.error;

import com.oblera.crossdomain.exceptions.NetworkException;

public abstract class ErrorFactory {

    /**
     * Creates a UiError using a Throwable passed as argument
     *
     * @param throwable A Throwable to be used to create a UiError
     * @return a UiError
     */
    public UiError create(Throwable throwable) {
        // The fallback reads the throwable's cause, so throwable must be non-null when no concrete
        // error is made.
        UiError uiError = createConcreteError(throwable);
        if (uiError == null) {
            uiError = createGenericViewError(throwable);
        }

        return uiError;
    }

    /**
     * Returning null falls back to the generic error.
     */
    protected abstract UiError createConcreteError(Throwable throwable);

    private UiError createGenericViewError(Throwable throwable) {
        boolean isNetworkError = isNetworkError(throwable);
        if (isNetworkError) {
            return new NetworkUnavailableError();
        }

        return new UiError();
    }

    /**
     * Checks the throwable and its direct cause only: a NetworkException wrapped once counts, one
     * wrapped twice does not.
     */
    private boolean isNetworkError(Throwable throwable) {
        boolean isNetworkError = false;
        if (throwable instanceof NetworkException) {
            isNetworkError = true;
        }
        if (throwable.getCause() instanceof NetworkException) {
            isNetworkError = true;
        }
        return isNetworkError;
    }

}
