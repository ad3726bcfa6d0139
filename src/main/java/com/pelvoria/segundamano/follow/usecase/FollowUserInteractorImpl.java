/*
 * Coordinates two follow data sources: the user data source is called first, and its result is
 * then passed to the full data source, which the comments here describe as the store. Reading the
 * follow state prefers a stored entry while it is newer than the TimeToLive expiration. Otherwise
 * it fetches from the user data source and writes that result through the follow or unfollow call
 * that matches its state.
 */
package com.pelvoria.segundamano.follow.usecase;

import com.pelvoria.segundamano.follow.datasource.FollowUserDataSource;
import com.pelvoria.segundamano.follow.datasource.FullFollowDataSource;
import com.pelvoria.segundamano.follow.datasource.TimeToLive;
import com.pelvoria.segundamano.follow.dto.FollowedDto;

import rx.Observable;

public class FollowUserInteractorImpl implements FollowUserInteractor {

    private final TimeToLive timeToLive;
    private final FollowUserDataSource userDataSource;
    private final FullFollowDataSource fullDataSource;

    public FollowUserInteractorImpl(final FollowUserDataSource userDataSource,
                                    final FullFollowDataSource fullDataSource,
                                    final TimeToLive timeToLive) {
        this.userDataSource = userDataSource;
        this.timeToLive = timeToLive;
        this.fullDataSource = fullDataSource;
    }

    private boolean isPresent(FollowedDto followedDto) {
        return followedDto != null;
    }

    /**
     * The stored state is valid only while its timestamp is strictly after the expiration. An
     * equal value counts as expired, and a null dto is never valid.
     */
    private boolean isCacheValid(FollowedDto followedDto) {
        return isPresent(followedDto) && followedDto.getTimestamp() > timeToLive.getExpiration();
    }

    /**
     * The write is chosen from the fetched state itself: a result whose isFollowing is true goes
     * to fullDataSource.follow, and false goes to unfollow, so the stored side mirrors what the
     * user data source reported.
     */
    private Observable<? extends FollowedDto> dispatchFollow(long userId, FollowedDto followedDto) {
        return followedDto.isFollowing() ? fullDataSource.follow(userId, followedDto)
                : fullDataSource.unfollow(userId, followedDto);
    }

    /**
     * concat subscribes to the second source only after the first completes, and first() takes the
     * first item that gets through, so a valid stored entry means the user data source is never
     * queried. If neither source emits, RxJava's first() signals NoSuchElementException.
     */
    private Observable<FollowedDto> getFollowState(long userId, FollowedDto followedDto) {
        return Observable.concat(
                /* Stored state, only if present and not expired */
                fullDataSource.getFollowed(userId, followedDto)
                        .filter(this::isPresent)
                        .filter(this::isCacheValid),
                /* Otherwise fetched from the user data source and stored */
                userDataSource.getFollowed(userId, followedDto)
                        .flatMap(result -> dispatchFollow(userId, result)))
                .first();
    }

    @Override
    public Observable<FollowedDto> unfollow(long userId, FollowedDto followedDto) {
        // The full data source receives the user data source's result, not the argument, and is
        // reached only after that call emits; an error from the user data source skips it
        // entirely.
        return userDataSource.unfollow(userId, followedDto)
                .flatMap(result -> fullDataSource.unfollow(userId, result));
    }

    @Override
    public Observable<FollowedDto> toggleFollow(long userId, FollowedDto followedDto) {
        // Returns the current follow state as resolved by getFollowState, passing followedDto
        // unchanged to both sources.
        return this.getFollowState(userId, followedDto);
    }

    @Override
    public Observable<FollowedDto> follow(long userId, FollowedDto followedDto) {
        // Same ordering as unfollow: the user data source first, then its emitted result is handed
        // to the full data source.
        return userDataSource.follow(userId, followedDto)
                .flatMap(result -> fullDataSource.follow(userId, result));
    }
}
