package com.pelvoria.segundamano.follow.datasource;

import com.pelvoria.segundamano.follow.dto.FollowersResponse;

import rx.Observable;

public interface FollowListDatasource {
    /**
     * Source of a user's follow list, keyed by the numeric user id.
     */
    Observable<FollowersResponse> fetchList(long userId);

    /**
     * A further page of the list, at the address of a previous page's next link. Only the API
     * sources have pages.
     */
    default Observable<FollowersResponse> fetchPage(String url) {
        return Observable.empty();
    }
}
