/*
 * Keeps at most one session in memory. populate stores the given session, resetSession drops it,
 * and getSession emits it once or completes empty when none is stored. Account creation,
 * third-party sign-in and login always complete empty and emit no session.
 */
package com.oblera.crossdomain.session.repository.sources.memCache;

import com.oblera.crossdomain.session.repository.SessionDTO;
import com.oblera.crossdomain.session.repository.ThirdPartyTokenType;
import com.oblera.crossdomain.session.repository.sources.SessionDataSource;

import io.reactivex.Observable;

public class SessionDataSourceMemCache implements SessionDataSource {
    private SessionDTO sessionDTO;

    @Override
    public Observable<SessionDTO> createAccount(String email, String name, String password) {
        return Observable.empty();
    }

    @Override
    public Observable<SessionDTO> loginOrCreateAccountThirdParty(String token, ThirdPartyTokenType thirdPartyTokenType) {
        return Observable.empty();
    }

    @Override
    public Observable<SessionDTO> getSession() {
        if (sessionDTO == null) {
            return Observable.empty();
        }
        return Observable.just(sessionDTO);
    }

    @Override
    public Observable<SessionDTO> login(String email, String password) {
        return Observable.empty();
    }

    /**
     * Replaces any stored session; passing null has the same effect as resetSession.
     */
    @Override
    public void populate(SessionDTO element) {
        this.sessionDTO = element;
    }

    @Override
    public void resetSession() {
        this.sessionDTO = null;
    }
}
