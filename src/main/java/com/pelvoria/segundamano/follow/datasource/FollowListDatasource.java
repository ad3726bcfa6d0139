package com.pelvoria.segundamano.follow.datasource;

import com.pelvoria.segundamano.follow.dto.FollowersResponse;

import rx.Observable;

public interface FollowListDatasource {
    /**
     * Source of a user's follow list, keyed by the numeric user id.
     */
    Observable<FollowersResponse> fetchList(long userId);
}
