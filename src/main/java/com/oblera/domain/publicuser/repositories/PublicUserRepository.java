/*
 * Answers user-data queries from an ordered list of PublicUserDataSource objects by handing them
 * to RepositoryPattern.executeQuery. It converts between RxJava 1 and RxJava 2 observables around
 * that call. Instances exist only through Builder, and build() requires at least one data source.
 */
package com.oblera.domain.publicuser.repositories;

import com.oblera.crossdomain.sources.RepositoryPattern;
import com.oblera.domain.publicuser.repositories.sources.PublicUserDataSource;

import hu.akarnokd.rxjava.interop.RxJavaInterop;

import io.reactivex.BackpressureStrategy;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class PublicUserRepository {

    /**
     * The list keeps the order in which data sources were added, and it is the same list object
     * the Builder filled.
     */
    private final List<PublicUserDataSource> dataSources;

    private PublicUserRepository(List<PublicUserDataSource> dataSources) {
        this.dataSources = dataSources;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Each source's RxJava 1 result is wrapped as an RxJava 2 Observable for executeQuery, and
     * PublicUserDataSource::populate is passed along as its second callback. The combined result
     * is turned back into an RxJava 1 Observable. With BackpressureStrategy.LATEST, a slow
     * subscriber keeps only the most recent DTO and drops the older ones.
     */
    public Observable<PublicUserDTO> getUserData(String userId) {
        return RxJavaInterop.toV1Observable(RepositoryPattern.executeQuery(dataSources,
                dataSource -> RxJavaInterop.toV2Observable(dataSource.getUserData(userId)),
                PublicUserDataSource::populate), BackpressureStrategy.LATEST);
    }


    public static class Builder {

        private List<PublicUserDataSource> publicUserDataSources;

        /**
         * The constructor is private, so builder() is the only way to obtain a Builder.
         */
        private Builder() {
            this.publicUserDataSources = new ArrayList<>();
        }

        /**
         * A null source is rejected here and cannot reach the query path. Adding the same source
         * twice puts it in the list twice.
         */
        public PublicUserRepository.Builder addUserDataSource(PublicUserDataSource userDataSource) {
            if (userDataSource == null) {
                throw new IllegalArgumentException("PublicUserDataSource must not be null");
            }
            publicUserDataSources.add(userDataSource);
            return this;
        }

        /**
         * The repository takes the Builder's own list rather than a copy. Later addUserDataSource
         * calls on the same Builder therefore also change a repository that has already been
         * built.
         */
        public PublicUserRepository build() {
            if (publicUserDataSources.isEmpty()) {
                throw new IllegalStateException("PublicUserRepository needs at least one AdDataSource or a PrivateApiClient to be built");
            }
            return new PublicUserRepository(publicUserDataSources);
        }

    }


}
