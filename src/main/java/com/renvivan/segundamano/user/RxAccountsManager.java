/*
 * Reads the device's Android accounts as an Observable and derives distinct, cleaned,
 * syntactically valid email addresses from their names. get wraps the account lookup and turns a
 * runtime failure into a request for the accounts permission, and emailsText builds on it.
 */
package com.renvivan.segundamano.user;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.fewlaps.quitnowemailsuggester.AndroidAccountEmailCleaner;
import com.fewlaps.quitnowemailsuggester.EmailValidator;

import java.util.Arrays;
import java.util.List;

import rx.Observable;

public class RxAccountsManager {

    public static Observable<List<String>> emailsText(AccountManager accountManager) {
        // Null accounts and blank names are skipped; names are cleaned, then validated; duplicates
        // after cleaning are dropped and the rest arrive as one list.
        return get(accountManager)
                .flatMap(Observable::from)
                .filter(androidAccount -> androidAccount != null)
                .map(androidAccount -> androidAccount.name)
                .filter(name -> name != null && !name.isEmpty())
                .map(name -> new AndroidAccountEmailCleaner().cleanEmail(name))
                .filter(email -> new EmailValidator().hasGoodSyntax(email))
                .distinct()
                .toList();
    }

    public static Observable<List<Account>> get(AccountManager accountManager) {
        // fromCallable defers the lookup until someone subscribes.
        return Observable.fromCallable(() -> {
            try {
                return Arrays.asList(accountManager.getAccounts());
            } catch (RuntimeException e) {
                // Any RuntimeException from the lookup is reported as the GET_ACCOUNTS permission
                // being needed.
                throw new RequestPermissionException("android.permission.GET_ACCOUNTS");
            }
        });
    }
}
