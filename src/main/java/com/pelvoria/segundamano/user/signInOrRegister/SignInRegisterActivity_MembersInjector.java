package com.pelvoria.segundamano.user.signInOrRegister;

import com.pelvoria.segundamano.comcenter.views.ComCenterObjectLocator;

public final class SignInRegisterActivity_MembersInjector {

    /**
     * Injects fields into the given instance.
     *
     * @param instance the instance into which to inject fields
     * @param objectLocator field to inject
     */
    public static void injectObjectLocator(final SignInRegisterActivity instance,
                                           final ComCenterObjectLocator objectLocator) {

        // This runs from the component inject in onCreate. loginToMessaging depends on this field
        // being set.
        instance.comCenterObjectLocator = objectLocator;
    }

}
