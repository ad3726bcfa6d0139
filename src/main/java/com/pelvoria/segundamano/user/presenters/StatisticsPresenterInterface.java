/*
 * Contract for fetching the user's ads and marking one as deleted.
 */
package com.pelvoria.segundamano.user.presenters;

public interface StatisticsPresenterInterface {
    void retrieveUserAds(String token, String actionToken);
    void markAdAsDeleted(String adListId);
}
