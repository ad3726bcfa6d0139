/*
 * Fetches and updates private user data over an ordered list of PrivateUserDataSource instances.
 * The builder collects explicit sources and an optional PrivateUserApiRest, which build wraps in a
 * PrivateUserDataSourceApi and appends last. Queries hand the list to
 * RepositoryPattern.executeQuery, bridging each source's RxJava 1 observable to RxJava 2 and the
 * result back, with populate passed in as the callback.
 */
package com.oblera.domain.privateuser.repositories;

import com.oblera.crossdomain.sources.RepositoryPattern;
import com.oblera.domain.privateuser.repositories.sources.PrivateUserDataSource;
import com.oblera.domain.privateuser.repositories.sources.networkAPI.ActionTokenDTO;
import com.oblera.domain.privateuser.repositories.sources.networkAPI.PrivateUserApiRest;
import com.oblera.domain.privateuser.repositories.sources.networkAPI.PrivateUserDataSourceApi;

import hu.akarnokd.rxjava.interop.RxJavaInterop;

import io.reactivex.BackpressureStrategy;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * This repository is responsible for query for private user information
 * Its can be configured to use any of its {@link PrivateUserDataSource} implementation.
 */
public class PrivateUserRepository {

    /**
     * The only way to obtain a repository, since both the repository constructor and the Builder
     * constructor are private.
     */
    public static Builder builder(){
        return new PrivateUserRepository.Builder();
    }

    public static class Builder{

        private List<PrivateUserDataSource> privateUserDataSources = new ArrayList<>();
        private PrivateUserApiRest apiRest;

        private Builder() {
        }

        /**
         * Sources keep insertion order; null is rejected immediately.
         */
        public PrivateUserRepository.Builder addUserDataSource(PrivateUserDataSource userDataSource){
            if(userDataSource == null) throw new IllegalArgumentException("PrivateUserDataSource must not be null");
            privateUserDataSources.add(userDataSource);
            return this;
        }

        /**
         * Needs at least one source or an API; with neither it throws IllegalStateException.
         */
        public PrivateUserRepository build(){
            if(privateUserDataSources.isEmpty() && apiRest == null)
                throw new IllegalStateException("PrivateUserRepository needs at least one AdDataSource or a RestBuilderSession to be built");
            // The API-backed source goes after every source added by addUserDataSource.
            if(apiRest != null) privateUserDataSources.add(new PrivateUserDataSourceApi(apiRest));
            return new PrivateUserRepository(privateUserDataSources);
        }

        public PrivateUserRepository.Builder debugMode(boolean flag){
            return this;
        }

        /**
         * The API can be set only once; a second call or a null throws IllegalArgumentException.
         */
        public PrivateUserRepository.Builder userApiRest(PrivateUserApiRest api){
            if(api == null)  throw new IllegalArgumentException("RestBuilder must not be null");
            if(apiRest != null) throw new IllegalArgumentException("RestBuilder has already been set");
            this.apiRest = api;
            return this;
        }
    }

    private final List<PrivateUserDataSource> dataSources;

    private PrivateUserRepository(List<PrivateUserDataSource> dataSources){
        this.dataSources = dataSources;
    }

    public Observable<PrivateUserDTO> getUserData(String userId){
        return RxJavaInterop.toV1Observable(RepositoryPattern.executeQuery(
        dataSources,
        dataSource -> RxJavaInterop.toV2Observable(dataSource.getUserData(userId)),
        PrivateUserDataSource::populate),
        BackpressureStrategy.LATEST);
    }

    /**
     * Calls invalidate on every source in order; PrivateUserAgent calls this before an update.
     */
    public void invalidateCache(){
        for (PrivateUserDataSource source : dataSources) {
            source.invalidate();
        }

    }

    /**
     * Follows the same executeQuery path as getUserData, then reduces each ActionTokenDTO result
     * to its action token string.
     */
    public Observable<String> updateUserData(PrivateUserDTO privateUserDTO) {
        return RxJavaInterop.toV1Observable(RepositoryPattern.executeQuery(
                dataSources,
                dataSource -> RxJavaInterop.toV2Observable(dataSource.updateUserData(privateUserDTO)),
                PrivateUserDataSource::populate),
                BackpressureStrategy.LATEST)
                .map(ActionTokenDTO::getActionToken);
    }
}
