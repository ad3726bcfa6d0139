/*
 * A do-nothing FullFollowDataSource: each fetch and per-user operation returns an Observable that
 * completes without emitting, and invalidate and saveFollowers change nothing. fetchPage is not
 * overridden, so the interface default also yields an empty Observable.
 */
package com.pelvoria.segundamano.follow.datasource.cache;

import com.pelvoria.segundamano.follow.datasource.FullFollowDataSource;
import com.pelvoria.segundamano.follow.dto.FollowedDto;
import com.pelvoria.segundamano.follow.dto.FollowersResponse;

import rx.Observable;

public class EmptyDataSource implements FullFollowDataSource {

    @Override public void invalidate(long userId) {

    }

    @Override public Observable<FollowersResponse> fetchList(long userId) {
        return Observable.empty();
    }

    @Override public Observable<FollowedDto> unfollow(long userId, FollowedDto user) {
        return Observable.empty();
    }

    @Override public Observable<FollowedDto> getFollowed(long userId, FollowedDto user) {
        return Observable.empty();
    }

    @Override public Observable<FollowedDto> follow(long userId, FollowedDto user) {
        return Observable.empty();
    }

    @Override public void saveFollowers(long userId, FollowersResponse followersResponse) {

    }

}
