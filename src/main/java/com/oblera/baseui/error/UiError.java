/*
 * Error shown to the user as a string resource id, which defaults to the generic error message
 * until a subclass or caller replaces it.
 */
package com.oblera.baseui.error;

import com.oblera.baseui.R;

public class UiError {

    protected int errorMessageId;

    public UiError() {
      errorMessageId = R.string.hl_generic_error;
    }

    public int getErrorMessageId() {
        return errorMessageId;
    }

    public void setErrorMessageId(int errorMessageId) {
        this.errorMessageId = errorMessageId;
    }
}
