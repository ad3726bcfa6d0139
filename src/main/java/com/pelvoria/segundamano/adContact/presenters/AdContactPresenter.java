/*
 * Sends an ad contact through the interactor on a new background thread and reports the outcome to
 * the view.
 */
package com.pelvoria.segundamano.adContact.presenters;

import com.pelvoria.segundamano.adContact.interactors.AdContactInteractor;
import com.pelvoria.segundamano.adContact.models.AdContact;
import com.pelvoria.segundamano.adContact.views.AdContactView;

public class AdContactPresenter {

    AdContactInteractor interactor;

    AdContactView view;

    public AdContactPresenter(AdContactInteractor interactor, AdContactView view) {
        this.interactor = interactor;
        this.view = view;
    }

    public void sendContact(final String id, final AdContact contact) {
        // Each call starts its own thread, so the view callbacks run on that thread rather than
        // the caller's; onContactSent runs only when sendContact returns normally, while an
        // AdContactException hands its error map to showErrors instead.
        new Thread() {
            @Override
            public void run() {
                try {
                    interactor.sendContact(id, contact);
                    view.onContactSent();
                } catch (AdContactInteractor.AdContactException e) {
                    view.showErrors(e.getErrors());
                }
            }
        }.start();
    }
}
