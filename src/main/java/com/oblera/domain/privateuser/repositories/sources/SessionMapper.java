/*
 * Builds a domain Session from a SessionDTO, passing id, token, action token, the just-created
 * flag, name and email to the constructor in that order.
 */
package com.oblera.domain.privateuser.repositories.sources;

import com.oblera.domain.privateuser.Session;
import com.oblera.domain.session.repository.SessionDTO;

public class SessionMapper {

    public static Session mapTo(SessionDTO sessionDTO) {

        return new Session(sessionDTO.getId(), sessionDTO.getToken(), sessionDTO.getActionToken(),
                sessionDTO.isJustCreated(), sessionDTO.getName(), sessionDTO.getEmail());
    }
}
