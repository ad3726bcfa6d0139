/*
 * Callback contract for a first account-deletion screen, reporting whether the user cancelled,
 * confirmed or skipped deleting the account.
 */
package com.pelvoria.segundamano.user.views.callback;

public interface DeletionFirstScreenCallback {
    void onDeleteAccountCancelled();

    void onDeleteAccountConfirmed();

    void onDeleteAccountSkipped();
}
