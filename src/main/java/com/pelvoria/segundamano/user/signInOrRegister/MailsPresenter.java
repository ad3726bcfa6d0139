/*
 * Loads email addresses from the device's AccountManager through RxAccountsManager, filters them
 * by an optional query, and sends the whole list to the view in one call. detach swaps in the
 * NullView-built view and cancels the load.
 */
package com.pelvoria.segundamano.user.signInOrRegister;

import android.accounts.AccountManager;
import android.content.Context;

import com.pelvoria.segundamano.utils.NullView;
import com.renvivan.segundamano.user.RxAccountsManager;

import java.util.Locale;

import rx.Observable;
import rx.Subscription;

public class MailsPresenter {

    private final MailsPresenterViewInterface nullView = NullView.createFor(MailsPresenterViewInterface.class);
    private MailsPresenterViewInterface view = nullView;
    private Subscription subscription;

    public void loadEmails(Context context, final String query) {
        subscription = RxAccountsManager.emailsText(AccountManager.get(context.getApplicationContext()))
                .flatMap(Observable::from)
                .filter(username -> query == null || username.toLowerCase(Locale.getDefault()).contains(query.toLowerCase(Locale.getDefault())))
                .toList()
                .subscribe(mails -> view.onMailsLoaded(mails), Throwable::printStackTrace);
    }

    public void setView(MailsPresenterViewInterface view) {
        this.view = view;
    }

    public void detach() {
        view = nullView;
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}
