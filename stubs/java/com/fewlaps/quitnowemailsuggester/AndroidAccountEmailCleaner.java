// Stand-in for the account-name cleaner of the quitnow-email-suggester library (no registry serves
// it): only the member the app calls, written from its caller. It turns a device account name into
// a plain e-mail address (trimmed, lower case).
package com.fewlaps.quitnowemailsuggester;

import java.util.Locale;

public class AndroidAccountEmailCleaner {

    public String cleanEmail(String accountName) {
        return accountName.trim().toLowerCase(Locale.ROOT);
    }
}
