/*
 * Callbacks the presenter uses to report the start, success or failure of loading the user
 * profile.
 */
package com.pelvoria.segundamano.myads.views;

import com.oblera.domain.privateuser.PrivateUser;

interface UserProfileView {
    void showUserProfile(PrivateUser userProfile);

    void showRetrieveUserError();

    void willRetrieveUserInfo();
}
