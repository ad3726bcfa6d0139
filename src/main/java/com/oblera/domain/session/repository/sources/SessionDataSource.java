/*
 * Contract for a session source, implemented here by an in-memory source and a network source;
 * every method returns a reactive stream of SessionDTO, and an empty stream means that source has
 * nothing to give.
 */
package com.oblera.domain.session.repository.sources;

import com.oblera.domain.session.repository.SessionDTO;

import io.reactivex.Observable;

public interface SessionDataSource {

    Observable<SessionDTO> getSession();

    void populate(SessionDTO sessionDTO);

    void resetSession();

    Observable<SessionDTO> login(String username, String password);

    Observable<SessionDTO> loginOrCreateAccountFacebook(Boolean acceptGeneralConditions, String facebookToken);

    Observable<SessionDTO> createAccount(String email, String password, String name, boolean acceptGeneralConditions);
}
