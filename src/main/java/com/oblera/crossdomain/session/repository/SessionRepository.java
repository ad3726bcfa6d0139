/*
 * Coordinates an ordered list of SessionDataSource objects behind one session API. Each query
 * method passes the source list, a per-source query and a populate callback to
 * RepositoryPattern.executeQuery. resetSession and saveSession instead visit every source
 * directly. Instances come only from the Builder, which appends a network source when a
 * RestBuilder is given.
 */
package com.oblera.crossdomain.session.repository;

import com.oblera.crossdomain.api.RestBuilder;
import com.oblera.crossdomain.exceptions.NoValidDataSourceAvailableException;
import com.oblera.crossdomain.session.repository.sources.SessionDataSource;
import com.oblera.crossdomain.session.repository.sources.networkAPI.SessionDataSourceApi;
import com.oblera.crossdomain.sources.RepositoryPattern;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class SessionRepository implements SessionProvider<SessionDTO> {
    private final List<SessionDataSource> dataSources;

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Account creation, third-party sign-in and login differ only in the source call they make.
     * The populate callback writes the resulting session into a source through
     * SessionDataSource.populate.
     */
    public Observable<SessionDTO> createAccount(final String email, final String name, final String password) {
        return RepositoryPattern.executeQuery(dataSources,
            new RepositoryPattern.QueryExecutor<SessionDataSource, SessionDTO>() {
                @Override
                public Observable<SessionDTO> query(SessionDataSource dataSource) {
                    return dataSource.createAccount(email, name, password);
                }
            }, new RepositoryPattern.QueryPopulator<SessionDataSource, SessionDTO>() {
                @Override
                public void populate(SessionDataSource dataSource, SessionDTO element) {
                    dataSource.populate(element);
                }
            });
    }

    public Observable<SessionDTO> createAccountThirdParty(final String token, final ThirdPartyTokenType thirdPartyTokenType) {
        return RepositoryPattern.executeQuery(dataSources,
            new RepositoryPattern.QueryExecutor<SessionDataSource, SessionDTO>() {
                @Override
                public Observable<SessionDTO> query(SessionDataSource dataSource) {
                    return dataSource.loginOrCreateAccountThirdParty(token, thirdPartyTokenType);
                }
            }, new RepositoryPattern.QueryPopulator<SessionDataSource, SessionDTO>() {
                @Override
                public void populate(SessionDataSource dataSource, SessionDTO element) {
                    dataSource.populate(element);
                }
            });
    }

    @Override
    public Observable<SessionDTO> getSession() {
        return RepositoryPattern.executeQuery(dataSources,
            new RepositoryPattern.QueryExecutor<SessionDataSource, SessionDTO>() {
                @Override
                public Observable<SessionDTO> query(SessionDataSource dataSource) {
                    return dataSource.getSession();
                }
            }, new RepositoryPattern.QueryPopulator<SessionDataSource, SessionDTO>() {
                @Override
                public void populate(SessionDataSource dataSource, SessionDTO element) {
                    dataSource.populate(element);
                }
            })
            .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends SessionDTO>>() {
                @Override
                public Observable<SessionDTO> apply(Throwable throwable) {
                    // Only NoValidDataSourceAvailableException is turned into SessionDTO.EMPTY, so
                    // callers get a session object when no source can serve one. Every other error
                    // still reaches the subscriber.
                    if (throwable instanceof NoValidDataSourceAvailableException) {
                        return Observable.just(SessionDTO.EMPTY);
                    }
                    return Observable.error(throwable);
                }
            });
    }

    public Observable<SessionDTO> login(final String email, final String password) {
        return RepositoryPattern.executeQuery(dataSources,
            new RepositoryPattern.QueryExecutor<SessionDataSource, SessionDTO>() {
                @Override
                public Observable<SessionDTO> query(SessionDataSource dataSource) {
                    return dataSource.login(email, password);
                }
            }, new RepositoryPattern.QueryPopulator<SessionDataSource, SessionDTO>() {
                @Override
                public void populate(SessionDataSource dataSource, SessionDTO element) {
                    dataSource.populate(element);
                }
            });
    }

    /**
     * Clears the session in each source, in list order. Sources that store nothing, such as the
     * network one, do nothing here.
     */
    public void resetSession() {
        for (SessionDataSource dataSource : dataSources) {
            dataSource.resetSession();
        }
    }

    /**
     * Pushes the given session into every source through populate, the same callback the queries
     * use. Whether a source keeps it is up to that source.
     */
    public void saveSession(SessionDTO session) {
        for (SessionDataSource dataSource : dataSources) {
            dataSource.populate(session);
        }
    }

    /**
     * Takes the builder's list by reference, so the order fixed by the Builder is the order used
     * here.
     */
    private SessionRepository(List<SessionDataSource> dataSources) {
        this.dataSources = dataSources;
    }

    public static class Builder {
        /**
         * Holds sources in the order they were added; build appends the network source after them.
         */
        private List<SessionDataSource> dataSources = new ArrayList<>();
        private RestBuilder restBuilder;

        public Builder addDataSource(SessionDataSource dataSource) {
            dataSources.add(dataSource);
            return this;
        }

        /**
         * Rejects null and any second call, so one builder holds at most one RestBuilder.
         */
        public Builder apiClient(RestBuilder restBuilder) {
            if (restBuilder == null) {
                throw new IllegalArgumentException("RestBuilder must not be null");
            }
            if (this.restBuilder != null) {
                throw new IllegalStateException("RestBuilder already set");
            }
            this.restBuilder = restBuilder;
            return this;
        }

        /**
         * Fails when neither a source nor a RestBuilder was given. With a RestBuilder, a
         * SessionDataSourceApi is created here, which registers its interceptors on that
         * RestBuilder, and it is placed after all sources added through addDataSource.
         */
        public SessionRepository build() {
            if (dataSources.isEmpty() && restBuilder == null) {
                throw new IllegalStateException("SessionRepository needs at least one SessionDataSource or a PrivateApiClient to be built");
            }
            if (this.restBuilder != null) {
                dataSources.add(new SessionDataSourceApi(this.restBuilder));
            }

            return new SessionRepository(dataSources);
        }
    }
}
