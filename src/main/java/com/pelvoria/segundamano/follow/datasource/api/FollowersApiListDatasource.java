/*
 * Reads the followers list from the REST API: fetchList asks for the first page for a user id, and
 * fetchPage asks for the page at a next-link address.
 */
package com.pelvoria.segundamano.follow.datasource.api;

import com.pelvoria.segundamano.follow.datasource.FollowListDatasource;
import com.pelvoria.segundamano.follow.dto.FollowersResponse;
import com.pelvoria.segundamano.follow.rest.FollowersRest;

import rx.Observable;

public class FollowersApiListDatasource implements FollowListDatasource {
    private FollowersRest restApi;

    public FollowersApiListDatasource(FollowersRest restApi) {
        this.restApi = restApi;
    }

    @Override
    public Observable<FollowersResponse> fetchList(long userId) {
        // defer means restApi.getFollowers is invoked only on subscription, and again on each
        // resubscription.
        return Observable.defer(() -> restApi.getFollowers(userId));
    }

    @Override
    public Observable<FollowersResponse> fetchPage(String url) {
        return Observable.defer(() -> restApi.getPage(url));
    }
}
