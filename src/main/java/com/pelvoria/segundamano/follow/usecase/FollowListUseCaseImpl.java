/*
 * Loads followers through the repository and turns a timeout into an empty page, while any other
 * error still reaches the subscriber. Both overloads share the same error handler, so first-page
 * loads and next-page loads recover the same way.
 */
package com.pelvoria.segundamano.follow.usecase;

import com.pelvoria.segundamano.follow.dto.FollowersResponse;
import com.pelvoria.segundamano.follow.repository.FollowListRepository;

import java.util.Collections;
import java.util.concurrent.TimeoutException;

import rx.Observable;

public class FollowListUseCaseImpl implements FollowListUseCase {

    private FollowListRepository repository;

    public FollowListUseCaseImpl(FollowListRepository repository) {
        this.repository = repository;
    }

    @Override
    public Observable<FollowersResponse> fetchFollowers(long userId) {
        return repository.getFollowers(userId)
                .onErrorResumeNext(this::handleError);
    }

    @Override
    public Observable<FollowersResponse> fetchFollowers(long userId, String nextPageUrl) {
        return repository.getFollowers(userId, nextPageUrl)
                .onErrorResumeNext(this::handleError);
    }

    /**
     * Used with onErrorResumeNext: a TimeoutException becomes one FollowersResponse built from an
     * empty list, so the stream completes normally instead of failing; any other Throwable is
     * re-emitted unchanged.
     */
    private Observable<? extends FollowersResponse> handleError(Throwable t) {
        if (t instanceof TimeoutException) {
            return Observable.just(new FollowersResponse(Collections.emptyList()));
        }

        return Observable.error(t);
    }
}
