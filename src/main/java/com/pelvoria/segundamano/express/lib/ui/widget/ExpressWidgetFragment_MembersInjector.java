/*
 * Assigns the given presenter straight into the fragment's package-private presenter field.
 */
package com.pelvoria.segundamano.express.lib.ui.widget;

public final class ExpressWidgetFragment_MembersInjector {

    public static void injectPresenter(ExpressWidgetFragment instance, ExpressWidgetPresenter presenter) {
        instance.presenter = presenter;
    }

}
