/*
 * Assembles PrivateUserAgent instances from two layered repositories. Sessions come from an
 * in-memory cache plus a RestBuilder-backed API source, and users from an in-memory cache plus a
 * PrivateUserApiRest-backed source. Each provide call builds brand-new repositories and caches, so
 * no two agents share cached state. The overload that takes a Session maps it and saves it into
 * the new session repository before building the agent.
 */
package com.renvivan.vibbo.user.auth;

import com.oblera.crossdomain.api.RestBuilder;
import com.oblera.domain.privateuser.PrivateUserAgent;
import com.oblera.domain.privateuser.Session;
import com.oblera.domain.privateuser.repositories.PrivateUserRepository;
import com.oblera.domain.privateuser.repositories.sources.memCache.PrivateUserDataSourceMemCache;
import com.oblera.domain.privateuser.repositories.sources.networkAPI.PrivateUserApiRest;
import com.oblera.domain.privateuser.repositories.sources.networkAPI.PrivateUserDataSourceApi;
import com.oblera.domain.session.repository.SessionRepository;
import com.oblera.domain.session.repository.sources.SessionDataSource;
import com.oblera.domain.session.repository.sources.memCache.SessionDataSourceMemCache;
import com.oblera.domain.session.repository.sources.networkAPI.SessionDataSourceApi;

public class PrivateUserAgentFactory {

    private RestBuilder restBuilder;
    private SessionMapper sessionMapper;
    private PrivateUserApiRest privateUserApiRest;

    public PrivateUserAgentFactory(RestBuilder restBuilder, SessionMapper sessionMapper,
        PrivateUserApiRest privateUserApiRest) {
        this.restBuilder = restBuilder;
        this.sessionMapper = sessionMapper;
        this.privateUserApiRest = privateUserApiRest;
    }

    private PrivateUserDataSourceApi providePrivateUserDataSourceApi() {
        return new PrivateUserDataSourceApi(privateUserApiRest);
    }

    private PrivateUserDataSourceMemCache providePrivateUserDataSourceMemCache() {
        return new PrivateUserDataSourceMemCache();
    }

    private SessionDataSourceApi provideSessionDataSourceApi(RestBuilder restBuilder) {
        return new SessionDataSourceApi(restBuilder);
    }

    private SessionDataSource provideSessionDataSourceMemCache() {
        return new SessionDataSourceMemCache();
    }

    private SessionRepository provideSessionRepository() {
        // The memory cache is added before the API source, and both are created fresh for each
        // repository.
        return SessionRepository.builder()
            .addDataSource(provideSessionDataSourceMemCache())
            .addDataSource(provideSessionDataSourceApi(restBuilder))
            .build();
    }

    private PrivateUserRepository provideUserRepository() {
        // The user repository has the same layout: a new memory cache first, then an API source
        // wrapping the shared PrivateUserApiRest.
        return PrivateUserRepository.builder()
            .addUserDataSource(providePrivateUserDataSourceMemCache())
            .addUserDataSource(providePrivateUserDataSourceApi())
            .build();
    }

    /**
     * The agent returned here starts with an empty session cache, since nothing is saved first.
     */
    public PrivateUserAgent provide() {
        SessionRepository sessionRepository = provideSessionRepository();
        PrivateUserRepository privateUserRepository = provideUserRepository();

        return new PrivateUserAgent(sessionRepository, privateUserRepository);
    }

    public PrivateUserAgent provide(Session session) {
        // Building the user repository before the session repository doesn't matter, because
        // neither one depends on the other.
        PrivateUserRepository privateUserRepository = provideUserRepository();
        SessionRepository sessionRepository = provideSessionRepository();
        // The session is mapped and saved before the agent is built, so the agent starts with that
        // session already stored.
        sessionRepository.saveSession(sessionMapper.map(session));

        return new PrivateUserAgent(sessionRepository, privateUserRepository);
    }
}
