/*
 * Saves and restores two fields of a ConversationPresenter, state and firstViewIndex, in an
 * Android Bundle under the keys "state" and "firstViewIndex". Restore reads them before calling
 * the Injector superclass, save writes them after it, and restore does nothing when the Bundle is
 * null.
 */
package com.oblera.domain.messaging;

import android.os.Bundle;

import icepick.Injector;

public class ConversationPresenter$$Icepick<T extends ConversationPresenter> extends Injector.Object<T> {
    private static final Injector.Helper H = new Injector.Helper("com.oblera.domain.messaging.ConversationPresenter$$Icepick.");
    @Override public void restore(T target, Bundle data) {
        if (data == null) return;
        target.state = (ConversationPresenter.State) H.c(data, "state");
        target.firstViewIndex = H.a(data, "firstViewIndex");
        super.restore(target, data);
    }

    @Override public void save(T target, Bundle data) {
        super.save(target, data);
        H.a(data, "state", target.state);
        H.a(data, "firstViewIndex", target.firstViewIndex);
    }
}
