/*
 * Builds a PublicUserAgent backed by a repository that combines an in-memory cache source and a
 * REST API source. The injected PublicUserApiRest is the only shared state, and provide() builds a
 * new cache, API source, repository and agent on every call.
 */
package com.renvivan.vibbo.user.auth;

import com.oblera.domain.publicuser.PublicUserAgent;
import com.oblera.domain.publicuser.repositories.PublicUserRepository;
import com.oblera.domain.publicuser.repositories.sources.memCache.PublicUserDataSourceMemCache;
import com.oblera.domain.publicuser.repositories.sources.networkAPI.PublicUserApiRest;
import com.oblera.domain.publicuser.repositories.sources.networkAPI.PublicUserDataSourceApi;

import javax.inject.Inject;

public class PublicUserAgentFactory {

    private PublicUserApiRest publicUserApiRest;

    @Inject
    public PublicUserAgentFactory(PublicUserApiRest publicUserApiRest) {
        this.publicUserApiRest = publicUserApiRest;
    }

    private PublicUserDataSourceApi providePublicUserDataSourceApi() {
        return new PublicUserDataSourceApi.Builder(publicUserApiRest).build();
    }

    /**
     * Each call returns a new cache instance, so agents from separate provide() calls never share
     * a cache object.
     */
    private PublicUserDataSourceMemCache providePublicUserDataSourceMemCache() {
        return new PublicUserDataSourceMemCache();
    }

    /**
     * Sources are added cache first, then API, and the builder receives them in that order.
     */
    private PublicUserRepository provideUserRepository() {
        return PublicUserRepository.builder()
            .addUserDataSource(providePublicUserDataSourceMemCache())
            .addUserDataSource(providePublicUserDataSourceApi())
            .build();
    }

    public PublicUserAgent provide() {
        PublicUserRepository userRepository = provideUserRepository();
        return new PublicUserAgent(userRepository);
    }
}
