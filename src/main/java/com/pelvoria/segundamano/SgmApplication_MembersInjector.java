/*
 * Assigns the comCenterObjectLocator dependency into an SgmApplication by writing its
 * package-private field directly.
 */
package com.pelvoria.segundamano;

import com.pelvoria.segundamano.comcenter.views.ComCenterObjectLocator;

public final class SgmApplication_MembersInjector {

    public static void injectComCenterObjectLocator(SgmApplication instance, ComCenterObjectLocator comCenterObjectLocator) {
        instance.comCenterObjectLocator = comCenterObjectLocator;
    }
}
