/*
 * Adds loading the user's ad list, reading it back and marking an ad id as deleted to the shared
 * remote state contract.
 */
package com.pelvoria.segundamano.user.interactors;

import com.pelvoria.segundamano.ads.models.ListAd;
import com.pelvoria.segundamano.user.remote.UserRemoteStatusInterface;

import java.util.ArrayList;

public interface StatisticsInteractorInterface extends UserRemoteStatusInterface {
    void retrieveAdList(String token, String actionToken);
    ArrayList<ListAd> getAdList();
    void markAdAsDeleted(String list_id);
}
