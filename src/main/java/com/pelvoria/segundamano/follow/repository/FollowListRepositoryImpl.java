/*
 * Loads follower list pages from the datasource and saves each emitted page to the cache under the
 * publisher id. Only the first-page call clears that cache entry, and it does so on subscription;
 * the url call adds a later page to it. Both fail with a timeout error if the datasource stays
 * silent for three seconds.
 */
package com.pelvoria.segundamano.follow.repository;

import com.pelvoria.segundamano.follow.datasource.FollowListDatasource;
import com.pelvoria.segundamano.follow.datasource.FullFollowDataSource;
import com.pelvoria.segundamano.follow.datasource.TimeToLive;
import com.pelvoria.segundamano.follow.dto.FollowersResponse;

import java.util.concurrent.TimeUnit;

import rx.Observable;

public class FollowListRepositoryImpl implements FollowListRepository {

    private final FullFollowDataSource cache;
    private final FollowListDatasource datasource;


    public FollowListRepositoryImpl(FullFollowDataSource cache, FollowListDatasource datasource,
                                    TimeToLive timeToLive){
        this.cache = cache;
        this.datasource = datasource;
    }


    @Override
    public Observable<FollowersResponse> getFollowers(long publisherId) {

        return datasource.fetchList(publisherId)
                .doOnSubscribe(() -> {
                    // This runs before the fetch emits anything, so if the fetch fails or times
                    // out, the entry stays cleared.
                    cache.invalidate(publisherId);
                })
                .timeout(3, TimeUnit.SECONDS)
                .doOnNext((FollowersResponse response) -> {
                    // This sits after timeout, so a page that arrives too late is never saved.
                    cache.saveFollowers(publisherId, response);
                });
    }

    /**
     * A further page is added to what the cache holds for this publisher.
     */
    @Override
    public Observable<FollowersResponse> getFollowers(long publisherId, String url) {
        return datasource.fetchPage(url)
                .timeout(3, TimeUnit.SECONDS)
                .doOnNext((FollowersResponse response) -> cache.saveFollowers(publisherId, response));
    }
}
