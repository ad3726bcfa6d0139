/*
 * Reads the device's account names through the AccountManager and keeps those matching a filter.
 * The matching names go as a list to the attached view, or to a do-nothing NULL view when none is
 * attached. Errors are only printed.
 */
package com.renvivan.segundamano.user;

import android.accounts.AccountManager;
import android.content.Context;

import java.util.List;

import rx.Observable;

public class MailsPresenter {
    private MailsPresenterInterface view;
    private MailsPresenterInterface nullView = new MailsPresenterInterface.NULL();

    public MailsPresenter() {
        view = nullView;
    }

    public void loadEmails(Context acctx, String filter) {
        // Uses the application context, not the caller's, to get the AccountManager.
        Context appContext = acctx.getApplicationContext();
        RxAccountsManager.b(AccountManager.get(appContext))
                .c(accounts -> Observable.a((Iterable<String>) accounts))
                .b(account -> matchesFilter(filter, account))
                .m()
                .a(this::showEmails, Throwable::printStackTrace);
    }

    /**
     * A null filter matches every account. Otherwise it is a case-insensitive substring test, so
     * filter Ana matches Mariana.
     */
    static Boolean matchesFilter(String filter, String accountname) {
        return filter == null || accountname.toLowerCase().contains(filter.toLowerCase());
    }

    private void showEmails(List<String> emails) {
        view.showEmails(emails);
    }

    public void setView(MailsPresenterInterface view) {
        this.view = view;
    }

    public void detachView() {
        view = nullView;
    }
}
