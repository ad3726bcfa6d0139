/*
 * Callbacks MyAccountPresenter uses to show the user, loading and login state, field, retrieval
 * and generic errors, logout progress, and a birth date given as year, month and day.
 */
package com.pelvoria.segundamano.user.accountManagement;

public interface MyAccountViewInterface {

    void setLoading(boolean isLoading);

    void loginRequired();

    void showUser(UserViewModel userViewModel);

    void showRetrieveUserError();

    void showNoUserError();

    void showNameError();

    void showPhoneError();

    void showGenericError();

    void didRetrieveUser();

    void willRetrieveUserInfo();

    void showLoggingOut();

    void onLogOutSuccess();

    void showBirthDate(int year, int month, int day);

}
