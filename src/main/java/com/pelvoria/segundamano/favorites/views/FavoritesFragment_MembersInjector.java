/*
 * Assigns the interactor straight into the fragment's field, which it can reach because that field
 * is package-visible rather than private.
 */
package com.pelvoria.segundamano.favorites.views;

import com.pelvoria.segundamano.favorites.interactors.FavoritesInteractor;

public final class FavoritesFragment_MembersInjector  {

    public static void injectInteractor(FavoritesFragment instance, FavoritesInteractor interactor){
        instance.interactor = interactor;
    }

}
