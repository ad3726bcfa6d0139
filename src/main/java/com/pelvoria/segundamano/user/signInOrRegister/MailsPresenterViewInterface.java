/*
 * Receives the whole email list a MailsPresenter loads, in one call.
 */
package com.pelvoria.segundamano.user.signInOrRegister;

import java.util.List;

public interface MailsPresenterViewInterface {

    void onMailsLoaded(List<String> mails);
}
