// Stand-in for the e-mail suggester of the quitnow-email-suggester library (no registry serves it):
// only the members the app calls, written from its callers. It mends a few common typing slips of
// the domain and its ending.
package com.fewlaps.quitnowemailsuggester;

import com.fewlaps.quitnowemailsuggester.exception.InvalidEmailException;

public class EmailSuggester {

    private static final String[][] DOMAIN_FIXES = {
            {"gmial", "gmail"}, {"gmal", "gmail"}, {"gamil", "gmail"}, {"hotmal", "hotmail"}, {"hotmial", "hotmail"},
            {"yaho", "yahoo"}, {"outlok", "outlook"}};
    private static final String[][] ENDING_FIXES = {{".con", ".com"}, {".cmo", ".com"}, {".ocm", ".com"}, {".nte", ".net"}};

    public String getSuggestedEmail(String email) throws InvalidEmailException {
        int at = email == null ? -1 : email.lastIndexOf('@');
        if (at < 0) {
            throw new InvalidEmailException();
        }
        String local = email.substring(0, at);
        String domain = email.substring(at + 1);
        for (String[] fix : ENDING_FIXES) {
            if (domain.endsWith(fix[0])) {
                domain = domain.substring(0, domain.length() - fix[0].length()) + fix[1];
            }
        }
        int dot = domain.indexOf('.');
        if (dot > 0) {
            for (String[] fix : DOMAIN_FIXES) {
                if (domain.substring(0, dot).equals(fix[0])) {
                    domain = fix[1] + domain.substring(dot);
                }
            }
        }
        return local + "@" + domain;
    }
}
