package com.pelvoria.segundamano.follow.repository;

import com.pelvoria.segundamano.follow.dto.FollowersResponse;

import rx.Observable;

public interface FollowListRepository {
    /**
     * Emits the follower list of the given publisher.
     */
    Observable<FollowersResponse> getFollowers(long publisherId);

    /**
     * Emits the page of the list at url, a previous page's next link.
     */
    Observable<FollowersResponse> getFollowers(long publisherId, String url);
}
