/*
 * Keeps at most one SessionDTO in memory: populate stores it, resetSession drops it, and
 * getSession emits it or completes empty when none is held. The login and account-creation methods
 * make no request and complete without emitting.
 */
package com.oblera.domain.session.repository.sources.memCache;

import com.oblera.domain.session.repository.SessionDTO;
import com.oblera.domain.session.repository.sources.SessionDataSource;

import io.reactivex.Observable;

public class SessionDataSourceMemCache implements SessionDataSource {

    /**
     * Null until populate is called and again after resetSession; populate(null) also leaves it
     * empty.
     */
    private SessionDTO sessionDTO;

    @Override
    public Observable<SessionDTO> getSession() {
        if(sessionDTO == null) {
            return Observable.empty();
        }

        return Observable.just(sessionDTO);
    }

    @Override
    public void populate(SessionDTO sessionDTO) {
        this.sessionDTO = sessionDTO;
    }

    @Override
    public void resetSession() {
        sessionDTO = null;
    }

    @Override
    public Observable<SessionDTO> login(String username, String password) {
        return Observable.empty();
    }

    @Override
    public Observable<SessionDTO> loginOrCreateAccountFacebook(Boolean acceptGeneralConditions, String facebookToken) {
        return Observable.empty();
    }

    @Override
    public Observable<SessionDTO> createAccount(String email, String password, String name, boolean acceptGeneralConditions) {
        return Observable.empty();
    }
}
