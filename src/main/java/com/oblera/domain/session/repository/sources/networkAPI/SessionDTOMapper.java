/*
 * RxJava mapping step that turns the login response into a SessionDTO, copying id, token,
 * just-created flag, name and email one to one, with no checks or defaults.
 */
package com.oblera.domain.session.repository.sources.networkAPI;

import com.oblera.domain.session.repository.SessionDTO;

import io.reactivex.functions.Function;

public class SessionDTOMapper implements Function<SessionApi, SessionDTO> {

    @Override
    public SessionDTO apply(SessionApi apiSession) {
        String id = apiSession.getId();
        String token = apiSession.getToken();
        String name = apiSession.getName();
        String email = apiSession.getEmail();
        boolean justCreated = apiSession.isJustCreated();
        return new SessionDTO(id,token,justCreated,name,email);
    }
}
