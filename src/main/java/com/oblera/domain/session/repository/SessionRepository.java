/*
 * Serves session operations over an ordered list of SessionDataSource objects that is fixed when
 * the repository is built. Each query method wraps a call on one source in a QueryExecutor and a
 * populate call in a QueryPopulator. It then hands both, together with the list, to
 * RepositoryPattern.executeQuery, which decides which sources are queried and which receive the
 * result. resetSession and saveSession instead loop over every source themselves. getSession also
 * turns a NoValidDataSourceAvailableException into an empty SessionDTO.
 */
package com.oblera.domain.session.repository;

import com.oblera.crossdomain.api.RestBuilder;
import com.oblera.crossdomain.exceptions.NoValidDataSourceAvailableException;
import com.oblera.crossdomain.sources.RepositoryPattern;
import com.oblera.domain.session.repository.sources.SessionDataSource;
import com.oblera.domain.session.repository.sources.networkAPI.SessionDataSourceApi;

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
	
	public static class Builder {

		/**
		 * Sources keep their insertion order, and this same list object later becomes the
		 * repository's list.
		 */
		private List<SessionDataSource> dataSources = new ArrayList<SessionDataSource>();
		private RestBuilder restBuilder;

		public Builder addDataSource(SessionDataSource dataSource) {
			dataSources.add(dataSource);
			return this;
		}

		/**
		 * Accepts one RestBuilder per builder. A null argument throws IllegalArgumentException,
		 * and a second call throws IllegalStateException.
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
		 * Needs at least one added source or a RestBuilder. When a RestBuilder was given, a
		 * SessionDataSourceApi wrapping it is appended after every source added so far, so it is
		 * always last in the list. Example: addDataSource(a).apiClient(r).build() gives the list
		 * [a, api].
		 */
		public SessionRepository build() {
			if (dataSources.isEmpty() && restBuilder == null) {
				throw new IllegalStateException("SessionRepository needs at least one SessionDataSource or a PrivateApiClient to be built");
			}
			if (restBuilder != null) {
				dataSources.add(new SessionDataSourceApi(restBuilder));
			}
			return new SessionRepository(dataSources);
		}
	}
	
	/**
	 * The four parameters go unchanged to each queried source's createAccount. The populator
	 * passes a resulting SessionDTO to a source's populate.
	 */
	public Observable<SessionDTO> createAccount(final String email, final String name, final String password, final boolean acceptGeneralConditions) {
		return RepositoryPattern.executeQuery(dataSources, new RepositoryPattern.QueryExecutor<SessionDataSource, SessionDTO>() {
			@Override public Observable<SessionDTO> query(SessionDataSource dataSource) {
				return dataSource.createAccount(email, name, password, acceptGeneralConditions);
			}
		}, new RepositoryPattern.QueryPopulator<SessionDataSource, SessionDTO>() {
			@Override public void populate(SessionDataSource dataSource, SessionDTO data) {
				dataSource.populate(data);
			}
		});
	}

	/**
	 * Follows the same flow as createAccount, but each queried source is asked to
	 * loginOrCreateAccountFacebook with the terms flag and the token.
	 */
	public Observable<SessionDTO> createAccountFacebook(final Boolean acceptedTerms, final String facebookToken){
		return RepositoryPattern.executeQuery(dataSources, new RepositoryPattern.QueryExecutor<SessionDataSource, SessionDTO>() {
			@Override public Observable<SessionDTO> query(SessionDataSource dataSource) {
				return dataSource.loginOrCreateAccountFacebook(acceptedTerms, facebookToken);
			}
		}, new RepositoryPattern.QueryPopulator<SessionDataSource, SessionDTO>() {
			@Override public void populate(SessionDataSource dataSource, SessionDTO data) {
				dataSource.populate(data);
			}
		});
	}

	@Override
	public Observable<SessionDTO> getSession() {
		return RepositoryPattern.executeQuery(dataSources, new RepositoryPattern.QueryExecutor<SessionDataSource, SessionDTO>() {
			@Override public Observable<SessionDTO> query(SessionDataSource dataSource) {
				return dataSource.getSession();
			}
		}, new RepositoryPattern.QueryPopulator<SessionDataSource, SessionDTO>() {
			@Override public void populate(SessionDataSource dataSource, SessionDTO data) {
				dataSource.populate(data);
			}
		}).onErrorResumeNext(new Function<Throwable, ObservableSource<? extends SessionDTO>>() {
			// No data source holding a session yields an empty session instead of an error
			@Override public Observable<SessionDTO> apply(Throwable throwable) {
				if (throwable instanceof NoValidDataSourceAvailableException) {
					return Observable.just(SessionDTO.empty());
				} else {
					// Any other failure is re-emitted unchanged to the subscriber.
					return Observable.error(throwable);
				}
			}
		});
	}

	public Observable<SessionDTO> login(final String email, final String password) {
		return RepositoryPattern.executeQuery(dataSources, new RepositoryPattern.QueryExecutor<SessionDataSource, SessionDTO>() {
			@Override public Observable<SessionDTO> query(SessionDataSource dataSource) {
				return dataSource.login(email, password);
			}
		}, new RepositoryPattern.QueryPopulator<SessionDataSource, SessionDTO>() {
			@Override public void populate(SessionDataSource dataSource, SessionDTO data) {
				dataSource.populate(data);
			}
		});
	}
	
	/**
	 * Calls resetSession on each source in list order, synchronously. An exception from one source
	 * stops the loop before the later sources are reset.
	 */
	public void resetSession() {
		for (SessionDataSource source : dataSources) {
			source.resetSession();
		}
	}

	/**
	 * Writes the given session to every source through populate, without going through
	 * RepositoryPattern.
	 */
	public void saveSession(SessionDTO sessionDTO) {
		for (SessionDataSource source : dataSources) {
			source.populate(sessionDTO);
		}
	}

	/**
	 * Keeps the builder's list by reference rather than copying it.
	 */
	private SessionRepository(List<SessionDataSource> sources) {	
		this.dataSources = sources;
	}
}
