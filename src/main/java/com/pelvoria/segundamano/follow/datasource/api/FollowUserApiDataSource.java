/*
 * Sends follow and unfollow requests through FollowersRest and returns the same DTO, updated from
 * the boolean reply. Each request is deferred, so it is made only when the result is subscribed,
 * and zip pairs the reply with the DTO. saveFollowers keeps nothing.
 */
package com.pelvoria.segundamano.follow.datasource.api;

import com.pelvoria.segundamano.follow.datasource.FollowUserDataSource;
import com.pelvoria.segundamano.follow.dto.FollowedDto;
import com.pelvoria.segundamano.follow.dto.FollowedNotificationsDto;
import com.pelvoria.segundamano.follow.dto.FollowersResponse;
import com.pelvoria.segundamano.follow.rest.FollowersRest;

import rx.Observable;

public class FollowUserApiDataSource implements FollowUserDataSource {
    private FollowersRest restApi;

    public FollowUserApiDataSource(FollowersRest restApi) {
        this.restApi = restApi;
    }

    @Override public Observable<FollowedDto> follow(long userId, FollowedDto user) {
        Observable<Boolean> response = Observable.defer(() -> restApi.followUser(userId, user));
        Observable<FollowedDto> followed = Observable.just(user);
        // Read when follow is called, not on subscribe; a null user or null notifications count as
        // false.
        boolean newAds = user != null && user.getNotifications() != null && user.getNotifications().isNewAds();
        return Observable.zip(response,
            followed,
            (r, dtoUser) -> applyFollowState(r, dtoUser, newAds));
    }

    @Override public Observable<FollowedDto> unfollow(long userId, FollowedDto user) {
        Observable<Boolean> response = Observable.defer(() -> restApi.unfollowUser(userId, user.getId()));
        Observable<FollowedDto> followed = Observable.just(user);
        return Observable.zip(response,
            followed,
            (r, dtoUser) -> applyFollowState(r, dtoUser, false));
    }

    @Override public Observable<FollowedDto> getFollowed(long userId, FollowedDto user) {
        // Not deferred, unlike follow and unfollow: restApi.getFollowed is invoked as soon as this
        // method is called.
        return restApi.getFollowed(userId, user.getId());
    }

    @Override public void saveFollowers(long userId, FollowersResponse followersResponse) {
    }

    private FollowedDto applyFollowState(Boolean follow, FollowedDto user, boolean newAds) {
        // A null reply counts as false, so following is true only when the API answered true;
        // notifications are replaced with a new object, and unfollow passes false to turn new-ad
        // notices off.
        user.setFollowing(follow != null && follow);
        user.setNotifications(new FollowedNotificationsDto(newAds));
        return user;
    }
}
