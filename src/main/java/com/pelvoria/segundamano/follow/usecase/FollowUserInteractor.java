/*
 * Contract for changing and reading whether a user follows another, with each call returning the
 * resulting FollowedDto as an Observable.
 */
package com.pelvoria.segundamano.follow.usecase;

import com.pelvoria.segundamano.follow.dto.FollowedDto;

import rx.Observable;

public interface FollowUserInteractor {
    Observable<FollowedDto> follow(long userId, FollowedDto followedDto);

    Observable<FollowedDto> unfollow(long userId, FollowedDto followedDto);

    Observable<FollowedDto> toggleFollow(long userId, FollowedDto followedDto);
}
