/*
 * Keeps an in-memory store of followed users keyed by id, with the instance itself as the HashMap.
 * saveFollowers fills it from a response page and keeps that page's links. fetchList rebuilds one
 * response from every stored user and those links, or completes empty when nothing is stored.
 * follow and unfollow set the flag and timestamp on the given DTO and store it, and getFollowed
 * reads it back. Only saveFollowers and invalidate check the owner id against the held user's
 * parsed id.
 */
package com.pelvoria.segundamano.follow.datasource.cache;

import com.pelvoria.segundamano.follow.datasource.FullFollowDataSource;
import com.pelvoria.segundamano.follow.dto.FollowedDto;
import com.pelvoria.segundamano.follow.dto.FollowersResponse;
import com.pelvoria.segundamano.follow.dto.LinksResponse;
import com.oblera.domain.messaging.base.time.TimeProvider;
import com.renvivan.vibbo.user.auth.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;

public class FollowersMemCacheDataSource extends HashMap<Long, FollowedDto> implements FullFollowDataSource {

    private final TimeProvider timeProvider;
    private User user;
    private LinksResponse links;

    public FollowersMemCacheDataSource(TimeProvider timeProvider, User user) {
        this.timeProvider = timeProvider;
        this.user = user;
    }

    @Override public Observable<FollowersResponse> fetchList(long userId) {
        // Users come out in HashMap iteration order, not in the order pages arrived, and are
        // copied so later puts leave the emitted list unchanged.
        if (!values().isEmpty()) {
            return Observable.just(new FollowersResponse(links, new ArrayList<>(values())));
        } else {
            return Observable.empty();
        }
    }

    @Override public Observable<FollowedDto> getFollowed(long userId, FollowedDto user) {
        // The lookup runs at subscribe time, so it sees entries stored after this Observable was
        // built.
        return Observable.defer(() -> {
            if (user != null && super.get(user.getId()) != null) {
                return Observable.just(super.get(user.getId()));
            }
            return Observable.empty();
        });
    }

    @Override public Observable<FollowedDto> unfollow(long userId, FollowedDto user) {
        // The change and the put happen only on subscribe; a null user stores nothing and is
        // emitted as is.
        return Observable.fromCallable(() -> {
            if (user != null) {
                user.setFollowing(false);
                user.setTimestamp(timeProvider.getTime());
                put(user.getId(), user);
            }
            return user;
        });
    }

    @Override public Observable<FollowedDto> follow(long userId, FollowedDto user) {
        return Observable.fromCallable(() -> {
            if (user != null) {
                user.setFollowing(true);
                user.setTimestamp(timeProvider.getTime());
                put(user.getId(), user);
            }
            return user;
        });
    }

    @Override public void invalidate(long userId) {
        // With a held user id of "42", invalidate(42) empties the map and invalidate(7) leaves it.
        if (userId == getUserId()) clear();
    }

    @Override public void saveFollowers(long userId, FollowersResponse followersResponse) {
        if (userId != getUserId() || followersResponse == null || followersResponse.getEmbedded() == null) return;

        List<FollowedDto> users = followersResponse.getEmbedded().getUsers();

        if (users != null) {
            for (FollowedDto user : users) {
                user.setTimestamp(timeProvider.getTime());
                // A user already stored under the same id is replaced and gets a fresh timestamp.
                put(user.getId(), user);
            }
        }

        LinksResponse links = followersResponse.getLinks();

        // A page with no _links object keeps the earlier links, while one whose links lack next
        // replaces them.
        if (links != null) {
            this.links = links;
        }
    }

    public long getUserId() {
        // Gives -1 when the user, or its id, is missing or empty; otherwise the id parsed to a
        // long, so "42" gives 42.
        return user != null && user.getId() != null && !user.getId().isEmpty() ? Long.valueOf(user.getId()) : -1;
    }
}
