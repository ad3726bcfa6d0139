// Stand-in for the e-mail validator of the quitnow-email-suggester library (no registry serves it):
// only the members the app calls, written from its callers.
package com.fewlaps.quitnowemailsuggester;

import java.util.regex.Pattern;

public class EmailValidator {

    private static final Pattern SYNTAX =
            Pattern.compile("[A-Za-z0-9+._%-]+@[A-Za-z0-9][A-Za-z0-9-]*(\\.[A-Za-z0-9][A-Za-z0-9-]*)+");

    /** local@domain.tld, with at least one dot in the domain. */
    public boolean hasGoodSyntax(String email) {
        return email != null && SYNTAX.matcher(email).matches();
    }

    /** A well-formed address whose local part carries a "+alias". */
    public boolean isAlias(String email) {
        return hasGoodSyntax(email) && email.substring(0, email.indexOf('@')).contains("+");
    }
}
