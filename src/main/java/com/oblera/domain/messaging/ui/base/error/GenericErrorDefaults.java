package com.oblera.domain.messaging.ui.base.error;

/**
 * Holds static defaults only; the hook below leaves both arguments untouched.
 */
public final class GenericErrorDefaults {
    // By default no generic error is shown.
    public static void showGenericError(ErrorUI errorUI, UiError viewError) {
    }
}
