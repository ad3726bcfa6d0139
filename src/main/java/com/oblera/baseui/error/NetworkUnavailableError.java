/*
 * UiError variant carrying the generic network error message id.
 */
package com.oblera.baseui.error;

import com.oblera.baseui.R;

public class NetworkUnavailableError extends UiError {

    public NetworkUnavailableError() {
        setErrorMessageId(R.string.hl_generic_network_error);
    }
}
