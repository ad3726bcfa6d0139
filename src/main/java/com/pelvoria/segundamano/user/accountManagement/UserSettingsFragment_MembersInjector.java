/*
 * Sets the package-private comCenterObjectLocator field on a fragment instance, so injection can
 * fill it from outside the class.
 */
package com.pelvoria.segundamano.user.accountManagement;

import com.pelvoria.segundamano.comcenter.views.ComCenterObjectLocator;

public final class UserSettingsFragment_MembersInjector {
    public static void injectComCenterObjectLocator(UserSettingsFragment instance, ComCenterObjectLocator comCenterObjectLocator) {
        instance.comCenterObjectLocator = comCenterObjectLocator;
    }
}
