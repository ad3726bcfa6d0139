package com.renvivan.segundamano.user;

import com.oblera.domain.privateuser.PrivateUser;
import com.oblera.domain.publicuser.PublicUser;

/**
 * Screen that shows a user's profile with the number of ads they sold.
 */
public interface UserInfoViewInterface {

    void willRetrieveUserInfo();

    void showUserInfo(Pair<PublicUser, Integer> user);

    void showPrivateUserInfo(Pair<PrivateUser, Integer> user);

    void didRetrieveUser();

    void showRetrieveUserError();

    /** Ignores every call, for presenters with no screen attached. */
    class NullView implements UserInfoViewInterface {

        @Override
        public void willRetrieveUserInfo() {
        }

        @Override
        public void showUserInfo(Pair<PublicUser, Integer> user) {
        }

        @Override
        public void showPrivateUserInfo(Pair<PrivateUser, Integer> user) {
        }

        @Override
        public void didRetrieveUser() {
        }

        @Override
        public void showRetrieveUserError() {
        }
    }
}
