/*
 * Callbacks a profile screen implements to show a photo URL or the no-photo state, plus a no-op
 * implementation.
 */
package com.renvivan.segundamano.user;

public interface PublicProfileUi {
    void showUserPhoto(String imageUrl);
    void showNoUserPhoto();

    class NullView implements PublicProfileUi {
        @Override
        public void showUserPhoto(String imageUrl) {
        }

        @Override
        public void showNoUserPhoto() {
        }
    }
}
