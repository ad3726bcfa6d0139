/*
 * Copies the presenter's currentFilter into an Android Bundle on save and back out on restore,
 * chaining to the parent injector both times. The cast means the filter is stored as a Parcelable,
 * and restore returns early when the bundle is null.
 */
package com.oblera.domain.search;

import android.os.Bundle;
import android.os.Parcelable;

import icepick.Injector;

public class AdsSearchPresenter$$Icepick<T extends AdsSearchPresenter> extends Injector.Object<T> {

    private static final Injector.Helper H = new Injector.Helper("com.oblera.domain.search.AdsSearchPresenter$$Icepick.");

    @Override public void restore(T target, Bundle state) {
        if (state == null) return;
        target.currentFilter = H.b(state, "currentFilter");
        super.restore(target, state);
    }

    @Override public void save(T target, Bundle state) {
        super.save(target, state);
        H.a(state, "currentFilter", (Parcelable) target.currentFilter);
    }
}
