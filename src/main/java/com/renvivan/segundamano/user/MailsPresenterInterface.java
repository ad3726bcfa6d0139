/*
 * Receives the filtered email list; NULL ignores it and stands in when no view is attached.
 */
package com.renvivan.segundamano.user;

import java.util.List;

public interface MailsPresenterInterface {
    void showEmails(List<String> emailList);

    public class NULL implements MailsPresenterInterface {
        @Override
        public void showEmails(List<String> emailList) {

        }
    }
}
