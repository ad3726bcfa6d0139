package com.oblera.domain.messaging.ui.base.error;

import com.oblera.domain.messaging.ui.R;

/**
 * An error as the screen shows it: the message to show.
 */
public class UiError {

    protected int errorMessageId;

    public UiError() {
        errorMessageId = R.string.mc_generic_error_message;
    }

    public int getErrorMessageId() {
        return errorMessageId;
    }

    public void setErrorMessageId(int errorMessageId) {
        this.errorMessageId = errorMessageId;
    }
}
