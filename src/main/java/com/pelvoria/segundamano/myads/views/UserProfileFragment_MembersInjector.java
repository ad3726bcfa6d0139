/*
 * Writes the injected UserInteractor directly into the fragment's package-private userInteractor
 * field, so that field cannot become private.
 */
package com.pelvoria.segundamano.myads.views;

import com.renvivan.vibbo.user.auth.UserInteractor;

public final class UserProfileFragment_MembersInjector {

    public static void injectUserInteractor(
            UserProfileFragment instance,
            UserInteractor userInteractor) {
        instance.userInteractor = userInteractor;
    }
}
