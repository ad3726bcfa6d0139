package com.renvivan.segundamano.user;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.fewlaps.quitnowemailsuggester.AndroidAccountEmailCleaner;
import com.fewlaps.quitnowemailsuggester.EmailValidator;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;

public class RxAccountsManager {

    /**
     * Null accounts and null or empty names are filtered out before the cleaner runs, so it only
     * ever sees non-empty names; only validated emails are kept.
     */
    public static Observable<List<String>> emailsText(AccountManager accountManager) {
        return get(accountManager)
                .c(Observable::a)
                .b(androidAccount -> androidAccount != null)
                .d(androidAccount -> androidAccount.name)
                .b(name -> name != null && !name.isEmpty())
                .d(name -> new AndroidAccountEmailCleaner().a(name))
                .b(email -> new EmailValidator().a(email))
                .c()
                .i();
    }

    /**
     * Any RuntimeException from getAccounts becomes a RequestPermissionException naming
     * GET_ACCOUNTS, so callers see one error type.
     */
    public static Observable<List<Account>> get(AccountManager accountManager) {
        return Observable.a((Callable<List<Account>>) () -> {
            try {
                return Arrays.asList(accountManager.getAccounts());
            } catch (RuntimeException e) {
                throw new RequestPermissionException("android.permission.GET_ACCOUNTS");
            }
        });
    }
}
