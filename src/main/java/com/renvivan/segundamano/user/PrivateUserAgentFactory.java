/*
 * Builds PrivateUserAgent objects from device identifiers. Each call creates a new session
 * repository, made of a mem-cache source followed by an API source on a header-configured
 * RestBuilder. It then builds a user repository, made of a mem-cache source followed by an API
 * source on a RestBuilderSession, and that session builder is given the same session repository.
 * createAgentWithSession also saves a supplied session into the repository and can add
 * authorization headers. The userAgent string is the only state, and it is passed to every builder
 * constructor.
 */
package com.renvivan.segundamano.user;

import android.text.TextUtils;

import com.oblera.crossdomain.api.RestBuilder;
import com.oblera.crossdomain.api.RestBuilderSession;
import com.oblera.crossdomain.session.repository.SessionDTO;
import com.oblera.crossdomain.session.repository.SessionRepository;
import com.oblera.crossdomain.session.repository.sources.SessionDataSource;
import com.oblera.crossdomain.session.repository.sources.memCache.SessionDataSourceMemCache;
import com.oblera.crossdomain.session.repository.sources.networkAPI.SessionDataSourceApi;
import com.oblera.domain.privateuser.PrivateUserAgent;
import com.oblera.domain.privateuser.Session;
import com.oblera.domain.privateuser.repositories.PrivateUserRepository;
import com.oblera.domain.privateuser.repositories.sources.memCache.PrivateUserDataSourceMemCache;
import com.oblera.domain.privateuser.repositories.sources.networkAPI.PrivateUserApiRest;
import com.oblera.domain.privateuser.repositories.sources.networkAPI.PrivateUserDataSourceApi;

public class PrivateUserAgentFactory {
    /**
     * Passed to every RestBuilder and RestBuilderSession constructor; this is separate from the
     * "User-Agent" header, which is always set to a fixed literal.
     */
    private final String userAgent;

    public PrivateUserAgentFactory(String userAgent) {

        this.userAgent = userAgent;
    }

    public PrivateUserAgent createAgent(String deviceId, String deviceToken) {
        // The session repository is built first because the user repository's REST builder is
        // bound to it, and the agent receives that same instance.
        SessionRepository sessionRepository = createSessionRepository(deviceId, deviceToken);
        PrivateUserRepository privateUserRepository = buildUserRepository(sessionRepository, deviceId, deviceToken);
        return new PrivateUserAgent(sessionRepository, privateUserRepository);
    }

    /**
     * session must be non-null: its getters are called unconditionally below, so null throws a
     * NullPointerException before the null check in createAuthorizedRestBuilderSession is reached.
     */
    public PrivateUserAgent createAgentWithSession(String deviceId, String deviceToken, Session session, boolean authorized) {

        SessionRepository sessionRepository = createSessionRepository(deviceId, deviceToken);

        SessionDTO sessionDto = new SessionDTO(
                session.getUserId(),
                session.getToken(),
                session.getActionToken(),
                session.isJustCreated(),
                session.getName(),
                session.getEmail());
        // The copied session is saved before the user repository is built.
        sessionRepository.saveSession(sessionDto);

        PrivateUserRepository privateUserRepository;
        privateUserRepository = buildUserRepositoryWithSession(sessionRepository, deviceId, deviceToken, session, authorized);

        return new PrivateUserAgent(sessionRepository, privateUserRepository);
    }

    private PrivateUserRepository buildUserRepository(SessionRepository sessionRepository, String deviceId, String deviceToken) {
        return PrivateUserRepository.builder()
                .addUserDataSource(createUserMemCacheDataSource())
                .addUserDataSource(createPrivateUserDataSource(createRestBuilderSession(sessionRepository, deviceId, deviceToken)))
                .build();
    }

    /**
     * authorized only decides which headers the REST builder carries; both branches enable
     * fullLog, which buildUserRepository does not call.
     */
    private PrivateUserRepository buildUserRepositoryWithSession(SessionRepository sessionRepository, String deviceId, String deviceToken, Session session, boolean authorized) {

        RestBuilderSession restBuilderSession;

        if (authorized) {
            restBuilderSession = createAuthorizedRestBuilderSession(sessionRepository, deviceId, deviceToken, session);
        } else {
            restBuilderSession = createRestBuilderSession(sessionRepository, deviceId, deviceToken);
        }
        restBuilderSession.fullLog();

        return PrivateUserRepository.builder()
                .addUserDataSource(createUserMemCacheDataSource())
                .addUserDataSource(createPrivateUserDataSource(restBuilderSession))
                .build();
    }

    private PrivateUserDataSourceApi createPrivateUserDataSource(RestBuilderSession restBuilderSession){
        // Builds a PrivateUserApiRest implementation from the session-bound builder and wraps it
        // as a data source.
        PrivateUserApiRest privateUserApiRest = restBuilderSession.build(PrivateUserApiRest.class);

        return new PrivateUserDataSourceApi(privateUserApiRest);
    }

    private PrivateUserDataSourceMemCache createUserMemCacheDataSource() {
        return new PrivateUserDataSourceMemCache();
    }

    /**
     * A new mem-cache source is created on every call, and the API source uses a plain RestBuilder
     * that has no session repository.
     */
    private SessionRepository createSessionRepository(String deviceId, String deviceToken) {
        return SessionRepository.builder()
                .addDataSource(createSessionMemCacheDataSource())
                .addDataSource(createSessionDataSourceApi(createRestBuilder(deviceId, deviceToken)))
                .build();
    }

    private SessionDataSourceApi createSessionDataSourceApi(RestBuilder restBuilder) {
        return new SessionDataSourceApi(restBuilder);
    }

    private RestBuilder createRestBuilder(String deviceId, String deviceToken) {
        RestBuilder restBuilder = new RestBuilder(userAgent);
        restBuilder
                .addHeader("User-Agent", "PL002")
                .addHeader("Device-Id", deviceId);
        // TextUtils.isEmpty treats null and "" alike, so the Device-Token header is left out for
        // both; Device-Id is added even when deviceId is null.
        if (!TextUtils.isEmpty(deviceToken)) {
            restBuilder.addHeader("Device-Token", deviceToken);
        }

        return restBuilder;
    }

    private RestBuilderSession createRestBuilderSession(SessionRepository sessionRepository, String deviceId, String deviceToken) {
        // Same headers as createRestBuilder, but this builder is also bound to the session
        // repository.
        RestBuilderSession restBuilder = new RestBuilderSession(userAgent, sessionRepository);
        restBuilder
                .addHeader("User-Agent", "PL002")
                .addHeader("Device-Id", deviceId);
        if (!TextUtils.isEmpty(deviceToken)) {
            restBuilder.addHeader("Device-Token", deviceToken);
        }

        return restBuilder;
    }

    private RestBuilderSession createAuthorizedRestBuilderSession(SessionRepository sessionRepository, String deviceId, String deviceToken, Session session) {
        RestBuilderSession restBuilder = new RestBuilderSession(userAgent, sessionRepository);
        restBuilder
                .addHeader("User-Agent", "PL002")
                .addHeader("Device-Id", deviceId);
        if (!TextUtils.isEmpty(deviceToken)) {
            restBuilder.addHeader("Device-Token", deviceToken);
        }

        if (session != null) {
            if (session.getToken() != null) {
                // The token is prefixed with "Token "; for example, abc123 becomes "Token abc123".
                restBuilder.addHeader("Authorization", "Token " + session.getToken());
            }
            if (session.getActionToken() != null) {
                // Each auth header is added independently, so a session with only an action token
                // gets X-Action-Token but no Authorization.
                restBuilder.addHeader("X-Action-Token", session.getActionToken());
            }
        }

        return restBuilder;
    }

    private SessionDataSource createSessionMemCacheDataSource() {
        return new SessionDataSourceMemCache();
    }
}
