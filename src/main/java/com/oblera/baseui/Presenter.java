/*
 * Lifecycle contract driven by PresenterLifeCycleBinder; the abstract methods are package-private,
 * so only classes in this package can implement them.
 */
package com.oblera.baseui;

import android.os.Bundle;

import icepick.Icepick;

public abstract class Presenter {

    public void initialize(Bundle savedInstanceState) {
        Icepick.b(this, savedInstanceState);
    }

    abstract void update();

    abstract void pause();

    abstract void terminate();

    public void save(Bundle outState) {
        Icepick.a(this, outState);
    }
}
