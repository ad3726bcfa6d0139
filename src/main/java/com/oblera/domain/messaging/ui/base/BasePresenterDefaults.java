/*
 * Static default bodies for BasePresenter methods; all but one do nothing.
 */
package com.oblera.domain.messaging.ui.base;

import android.os.Bundle;

public final class BasePresenterDefaults {

    /**
     * Treats a parameterless initialize as initialize with a null Bundle, meaning no saved state.
     */
    public static void initialize(BasePresenter presenter){
        presenter.initialize(null);
    }

    public static void initialize(BasePresenter presenter, Bundle savedInstanceState){}

    public static void update(BasePresenter presenter){}

    public static void save(BasePresenter presenter, Bundle outState){}

    public static void pause(BasePresenter presenter){}
}
