/*
 * Contract for loading a user's followers as an Observable, either from the start or from a given
 * next-page URL.
 */
package com.pelvoria.segundamano.follow.usecase;

import com.pelvoria.segundamano.follow.dto.FollowersResponse;

import rx.Observable;

public interface FollowListUseCase {
    Observable<FollowersResponse> fetchFollowers(long userId);

    Observable<FollowersResponse> fetchFollowers(long userId, String nextPageUrl);
}
