/*
 * Copies a Session's user id, token, action token, just-created flag, name and email into a new
 * SessionDTO; a null session throws NullPointerException.
 */
package com.renvivan.vibbo.user.auth;

import com.oblera.domain.privateuser.Session;
import com.oblera.domain.session.repository.SessionDTO;

public class SessionMapper {

    public SessionDTO map(Session session) {
        return new SessionDTO(session.getUserId(), session.getToken(), session.getActionToken(), session.isJustCreated(),
            session.getName(), session.getEmail());
    }
}
