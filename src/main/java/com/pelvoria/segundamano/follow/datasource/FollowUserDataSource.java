/*
 * Operations on one followed user for an owner id: follow, unfollow and lookup return the user as
 * an Observable, and saveFollowers hands over a whole page.
 */
package com.pelvoria.segundamano.follow.datasource;

import com.pelvoria.segundamano.follow.dto.FollowedDto;
import com.pelvoria.segundamano.follow.dto.FollowersResponse;

import rx.Observable;

public interface FollowUserDataSource {
    Observable<FollowedDto> follow(long userId, FollowedDto user);

    void saveFollowers(long userId, FollowersResponse followersResponse);

    Observable<FollowedDto> unfollow(long userId, FollowedDto user);

    Observable<FollowedDto> getFollowed(long userId, FollowedDto user);
}
